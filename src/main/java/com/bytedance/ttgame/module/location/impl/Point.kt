/*
 * One keyed point with optional string properties and a LatLng position.
 */
package com.bytedance.ttgame.module.location.impl

import androidx.annotation.Keep

@Keep
data class Point(
    var primaryKey: String,

    var properties: Map<String, String>?,

    var latLng: LatLng
)
