package com.bytedance.ttgame.module.location.api.model.lbs

import androidx.annotation.Keep
import com.bytedance.ttgame.sdk.module.location.model.Location

/**
 * 当前位置结果
 */
@Keep
data class LocationDataResult(
    var code: Int,

    var location: Location?
)
