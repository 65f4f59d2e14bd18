// Stands in for the maker's com.ixtafen.debugger.item.BoolValueInfo (a debug panel switch).
package com.ixtafen.debugger.item

import android.content.Context
import android.view.View
import com.ixtafen.debugger.DebuggerHub
import prefs.PrefsUtil

/**
 * A debug switch kept in preferences under key; while the debugger is off it reads defaultValue.
 * onClickListener gets the wanted state and answers the state to keep; onLongClickListener
 * explains the switch.
 */
class BoolValueInfo(
    val title: String,
    private val defaultValue: Boolean,
    private val key: String,
    val onLongClickListener: ((View) -> Unit)? = null,
    val onClickListener: ((Context?, Boolean, BoolValueInfo) -> Boolean)? = null
) {
    val value: Any get() = if (DebuggerHub.isEnabled()) PrefsUtil.getValue(key, defaultValue) else defaultValue
}
