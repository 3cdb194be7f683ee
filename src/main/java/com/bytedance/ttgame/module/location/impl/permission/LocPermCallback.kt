package com.bytedance.ttgame.module.location.impl.permission

/**
 * Outcome of the location permission check.
 */
interface LocPermCallback {
    fun locPermGranted()

    fun locPermNotGranted()
}
