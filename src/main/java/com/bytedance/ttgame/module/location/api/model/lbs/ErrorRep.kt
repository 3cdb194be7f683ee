package com.bytedance.ttgame.module.location.api.model.lbs

import androidx.annotation.Keep

/**
 * 错误信息; codes fall in the -2110xx range, or -21 joined to the location SDK's code.
 */
@Keep
data class ErrorRep(
    var code: Int,

    var message: String?
)
