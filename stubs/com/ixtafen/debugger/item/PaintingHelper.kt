// Stands in for the maker's com.ixtafen.debugger.item.PaintingHelper (a debug panel entry).
package com.ixtafen.debugger.item

import android.content.Context

/** A debug entry: a title with either an action or a value (copyable: the panel copies it on click). */
class PaintingHelper private constructor(
    val title: String,
    val value: String?,
    val copyable: Boolean,
    val onClick: ((Context?) -> Unit)?
) {
    constructor(title: String, onClick: (Context?) -> Unit) : this(title, null, false, onClick)

    constructor(title: String, value: String, copyable: Boolean) : this(title, value, copyable, null)
}
