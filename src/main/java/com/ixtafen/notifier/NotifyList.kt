/*
 * Extends ArrayList so that each change made through its overridden mutators posts a matching
 * ListListener callback to the main thread. Index and size arguments are captured when the change
 * happens, but a listener runs later and may see a list that has changed again since. Removing a
 * listener before delivery cancels its pending callbacks.
 */
package com.ixtafen.notifier

open class NotifyList<T> : ArrayList<T>() {

    private val listeners = HashSet<ListListener<T>>()
    fun hasListener(listener: ListListener<T>): Boolean {
        return listeners.contains(listener)
    }

    protected fun hasListeners(): Boolean {
        return listeners.isNotEmpty()
    }

    private fun notifyListeners(call: ListListener<T>.() -> Unit) {
        if (listeners.isEmpty()) return
        // Copies the set so the posted block walks a fixed group, and the contains check at
        // delivery drops any listener removed in the meantime.
        val toNotify = HashSet<ListListener<T>>().apply {
            addAll(listeners)
        }
        MainThreadDispatcher.postToMain {
            toNotify.forEach {
                if (listeners.contains(it)) {
                    it.call()
                }
            }
        }
    }

    override val size: Int
        get() = super.size

    fun move(from: Int, to: Int, newValue: T? = null) {
        if (from == to) return
        // For example, on [a,b,c], move(0,2) removes a to give [b,c], then inserts at 2 to give
        // [b,c,a]; a non-null newValue is inserted instead of the removed element.
        val e = removeAt(from)
        val value = newValue ?: e
        add(to, value)
        notifyListeners { onMoved(from, to) }
    }

    fun notifyAllData() {
        notifyListeners { onAllChanged() }
    }

    override fun removeAt(index: Int): T {
        val e = super.removeAt(index)
        notifyListeners {
            onRemoved(index)
            // isEmpty is read when the posted block runs, so onEmptied fires only if the list is
            // still empty at that moment.
            if (isEmpty()) {
                onEmptied()
            }
        }
        return e
    }

    override fun set(index: Int, element: T): T {
        val isEmpty = isEmpty()
        val old = get(index)
        // When the same instance is already at index, the backing array is left untouched, but
        // onSet is still sent.
        val e = if (old === element) {
            element
        } else {
            super.set(index, element)
        }
        notifyListeners {
            onSet(index, element)
            if (isEmpty) {
                onNotEmpty()
            }
        }
        return e
    }

    open fun addListener(listener: ListListener<T>) {
        listeners.add(listener)
    }

    override fun remove(element: T): Boolean {
        val index = super.indexOf(element)
        if (index >= 0) {
            val remove = super.remove(element)
            if (remove) {
                notifyListeners {
                    onRemoved(index)
                    if (isEmpty()) {
                        onEmptied()
                    }
                }
            }
            return remove
        }
        return false
    }

    open fun removeListener(listener: ListListener<T>) {
        listeners.remove(listener)
    }

    override fun add(element: T): Boolean {
        val isEmpty = isEmpty()
        // The old size is the index where the new element lands, for example 3 for a three-element
        // list.
        val size = size
        val add = super.add(element)
        notifyListeners {
            onInserted(size, element)
            if (isEmpty) {
                onNotEmpty()
            }
        }
        return add
    }

    override fun add(index: Int, element: T) {
        val isEmpty = isEmpty()
        super.add(index, element)
        notifyListeners {
            onInserted(index, element)
            if (isEmpty) {
                onNotEmpty()
            }
        }
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        // Empty input returns false with no callback; otherwise onRangeInserted reports the start
        // index and the element count.
        if (elements.isEmpty()) {
            return false
        }
        val isEmpty = isEmpty()
        val addAll = super.addAll(index, elements)
        if (addAll) {
            notifyListeners {
                onRangeInserted(index, elements.size)
                if (isEmpty) {
                    onNotEmpty()
                }
            }
        }
        return addAll
    }

    override fun addAll(elements: Collection<T>): Boolean {
        if (elements.isEmpty()) {
            return false
        }
        val isEmpty = isEmpty()
        val size = size
        val addAll = super.addAll(elements)
        if (addAll) {
            notifyListeners {
                onRangeInserted(size, elements.size)

                if (isEmpty) {
                    onNotEmpty()
                }
            }
        }
        return addAll
    }

    /**
     * Appends with no callback, so listeners learn of it only through a later call such as
     * notifyAllData.
     */
    fun addWithoutNotify(element: T) {
        try {
            super.add(element)
        } catch (ignored: Exception) {
        }
    }
}
