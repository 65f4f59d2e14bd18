// Stands in for the maker's com.ixtafen.debugger.item.DisplayInfoSection.
package com.ixtafen.debugger.item

import java.util.concurrent.CopyOnWriteArrayList

/** A titled list of debug entries; sections nest. */
class DisplayInfoSection(title: String) {
    @Volatile
    var title: String = title
        private set
    private val items = CopyOnWriteArrayList<Any>()

    fun add(item: Any) {
        items.add(item)
    }

    fun add(index: Int, item: Any) {
        items.add(index, item)
    }

    operator fun get(index: Int): Any = items[index]

    fun updateTitle(title: String) {
        this.title = title
    }
}
