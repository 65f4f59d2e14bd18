package com.ixtafen.policy.util

import android.content.Context
import android.os.SystemClock

/**
 * The time of the policy server, kept from the last sync on the monotonic clock, so changing the
 * device's clock has no effect. Before any sync it is the device's time.
 */
object ServerClock {
    private var baseTime = 0L
    private var baseElapsed = 0L

    fun start(context: Context) {
        if (baseElapsed == 0L) sync(System.currentTimeMillis())
    }

    fun sync(time: Long) {
        baseTime = time
        baseElapsed = SystemClock.elapsedRealtime()
    }

    fun getTime(): Long =
        if (baseElapsed == 0L) System.currentTimeMillis() else baseTime + SystemClock.elapsedRealtime() - baseElapsed
}
