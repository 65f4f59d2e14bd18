/*
 * Receives change callbacks from NotifyList, one per change, plus transitions between empty and
 * non-empty.
 */
package com.ixtafen.notifier

interface ListListener<T> {
    fun onAllChanged()
    fun onRemoved(index: Int)
    fun onSet(index: Int, value: T)
    fun onEmptied()
    fun onMoved(from: Int, to: Int)
    fun onInserted(index: Int, value: T)
    fun onRangeInserted(start: Int, count: Int)
    fun onNotEmpty()

}
