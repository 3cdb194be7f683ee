package com.bytedance.ttgame.module.location.api.callback

import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep

/**
 * Receives the outcome of a location service call: exactly one of the two methods is called.
 */
interface LbsCallback<T> {
    fun onSuccess(result: T)

    /**
     * A server refusal's message joins the server's code and text with no separator.
     */
    fun onFailed(error: ErrorRep)
}
