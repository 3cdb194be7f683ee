/*
 * Blocks a test until an LbsCallback answers, then exposes the result or error.
 */
package com.bytedance.ttgame.module.location

import com.bytedance.ttgame.module.location.api.callback.LbsCallback
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep
import org.junit.Assert.assertTrue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Records the one answer of an LbsCallback, which may come from another thread. */
class TestCallback<T> : LbsCallback<T> {
    /**
     * One count: whichever method runs first releases await.
     */
    private val answered = CountDownLatch(1)

    /**
     * Volatile so the test thread sees values written on the callback's thread.
     */
    @Volatile
    var result: T? = null

    @Volatile
    var error: ErrorRep? = null

    override fun onSuccess(result: T) {
        this.result = result
        answered.countDown()
    }

    override fun onFailed(error: ErrorRep) {
        this.error = error
        answered.countDown()
    }

    fun await(): TestCallback<T> {
        // Fails with "no answer" after 10 s; returns itself so calls chain to .result or .error.
        assertTrue("no answer", answered.await(10, TimeUnit.SECONDS))
        return this
    }
}
