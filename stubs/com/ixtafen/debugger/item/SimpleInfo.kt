// Stands in for the maker's com.ixtafen.debugger.item.SimpleInfo.
package com.ixtafen.debugger.item

import android.content.Context

/** A debug entry with a title and a value; onClick is the panel's action for it. */
class SimpleInfo(val title: String, value: String, val onClick: ((Context) -> Unit)? = null) {
    @Volatile
    var value: String = value
        private set

    fun updateValue(value: String) {
        this.value = value
    }
}
