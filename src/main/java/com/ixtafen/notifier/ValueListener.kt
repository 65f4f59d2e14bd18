/*
 * Callback for a changed value, with an optional tag and extra arguments.
 */
package com.ixtafen.notifier

interface ValueListener<T> {
    fun onChanged(value: T, tag: Any?, vararg extras: Any?)
}
