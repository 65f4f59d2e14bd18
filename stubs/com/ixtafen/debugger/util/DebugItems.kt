// Stands in for the maker's com.ixtafen.debugger.util.DebugItems.
package com.ixtafen.debugger.util

import com.ixtafen.debugger.item.DisplayInfoSection
import java.util.concurrent.atomic.AtomicReference

object DebugItems {
    /** The hub's section for entries of no group; null while the debugger is off. */
    val section = AtomicReference<DisplayInfoSection?>()
}
