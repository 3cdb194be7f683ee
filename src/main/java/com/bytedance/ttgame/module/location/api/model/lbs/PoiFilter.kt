package com.bytedance.ttgame.module.location.api.model.lbs

import androidx.annotation.Keep

/**
 * Keeps only the points whose property key has this value.
 */
@Keep
data class PoiFilter(
    var key: String,

    var value: String
)
