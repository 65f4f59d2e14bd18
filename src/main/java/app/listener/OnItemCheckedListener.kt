/*
 * Callback that reports which index changed and whether it is now checked.
 */
package app.listener

interface OnItemCheckedListener {
    fun onItemChecked(index: Int, isChecked: Boolean)
}
