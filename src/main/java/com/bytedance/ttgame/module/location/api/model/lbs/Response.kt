package com.bytedance.ttgame.module.location.api.model.lbs

import androidx.annotation.Keep

/**
 * Envelope of the SDK server's answers: code 0 with data on success, otherwise a code and message.
 */
@Keep
data class Response<T>(
    @JvmField
    var code: Int = 0,

    @JvmField
    var message: String? = null,

    @JvmField
    var data: T? = null
)
