/*
 * Callback for a click on item t at its position, with optional extra arguments.
 */
package app.adapter

import android.view.View

interface ItemClickListener<T> {
    fun onItemClick(t: T, position: Int, v: View, vararg args: Any?)
}
