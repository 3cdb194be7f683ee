package com.bytedance.ttgame.module.location.api.model.lbs

import androidx.annotation.Keep

/**
 * Result of a server call that returns no data: the server's code and message.
 */
@Keep
data class NoDataResult(
    var code: Int,

    var message: String?
)
