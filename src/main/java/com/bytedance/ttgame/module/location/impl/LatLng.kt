package com.bytedance.ttgame.module.location.impl

import androidx.annotation.Keep

/**
 * 经纬度, longitude first.
 */
@Keep
data class LatLng(
    var longitude: Double,

    var latitude: Double
)
