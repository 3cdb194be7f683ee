/*
 * Model of a near query's answer, with one NearPoi per point found.
 */
package com.bytedance.ttgame.module.location.api.model.lbs

import androidx.annotation.Keep

/**
 * 附近的point, nearest first.
 */
@Keep
data class NearPoiDataResult(
    var points: List<NearPoi>? = null
)

/**
 * Properties are those given when the point was reported.
 */
@Keep
data class NearPoi(
    var primaryKey: String,

    var properties: Map<String, String>? = null,

    var longitude: Double,

    var latitude: Double,

    /**
     * 距离, in meters
     */
    var distance: Double
)
