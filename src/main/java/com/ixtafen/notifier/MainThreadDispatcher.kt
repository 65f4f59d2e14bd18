/*
 * Runs blocks on the Android main thread through one Handler bound to the main Looper, either at
 * once when already there or by posting.
 */
package com.ixtafen.notifier

import android.os.Handler
import android.os.Looper

object MainThreadDispatcher {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun invokeMaybeOnMain(onMainThread: Boolean, call: () -> Unit) {
        if (onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { call() }
        } else {
            call()
        }
    }

    @JvmStatic
    fun postToMain(call: () -> Unit) {
        handler.post { call() }
    }
}
