// Stands in for the maker's debug panel hub com.ixtafen.debugger.DebuggerHub (no panel UI here).
package com.ixtafen.debugger

import com.ixtafen.debugger.item.DisplayInfoSection
import com.ixtafen.debugger.util.DebugItems
import java.util.concurrent.ConcurrentHashMap

/** Named groups of debug entries. While the debugger is off no group is kept and lookups give null. */
object DebuggerHub {
    private val groups = ConcurrentHashMap<String, DisplayInfoSection>()

    @Volatile
    private var enabled = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    /** Set at app start from the debug switch. */
    @JvmStatic
    fun setEnabled(on: Boolean) {
        enabled = on
        groups.clear()
        DebugItems.section.set(if (on) DisplayInfoSection("items").also { groups["debug_items"] = it } else null)
    }

    fun getGroup(name: String): DisplayInfoSection? = if (enabled) groups[name] else null

    fun section(name: String): DisplayInfoSection? = getGroup(name)

    fun putGroup(name: String, section: DisplayInfoSection) {
        if (enabled) groups[name] = section
    }

    fun addGroup(name: String, section: DisplayInfoSection) = putGroup(name, section)

    fun register(name: String, section: DisplayInfoSection) = putGroup(name, section)
}
