/*
 * Holds a concurrent set of listeners and runs a caller-supplied call on each of them through
 * MainThreadDispatcher.
 */
package com.ixtafen.notifier

import java.util.concurrent.CopyOnWriteArraySet

open class ChangeNotifier<CALL> {

    val listeners = CopyOnWriteArraySet<CALL>()

    open fun addListener(listener: CALL) {
        listeners.add(listener)
    }

    fun notifyListeners(onMainThread: Boolean = true, call: CALL.() -> Unit) {
        // With no listeners, nothing is run or posted to the main thread.
        if (listeners.isEmpty()) return
        MainThreadDispatcher.invokeMaybeOnMain(onMainThread) {
            listeners.forEach { it.call() }
        }
    }

    open fun removeListener(listener: CALL) {
        listeners.remove(listener)
    }
}
