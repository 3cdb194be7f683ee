package com.bytedance.ttgame.module.location.impl

import androidx.annotation.Keep
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter

/**
 * 附近point查询请求: points of the data set between minDistance and maxDistance meters from
 * latLng that match every filter, at most num.
 */
@Keep
data class GetNearRequest(
    var dataSet: String,

    /**
     * 应用ID
     */
    var appId: String? = null,

    var accessToken: String? = null,

    var maxDistance: Double,

    var minDistance: Double,

    var num: Int,

    var latLng: LatLng,

    var filter: List<PoiFilter>? = null
)
