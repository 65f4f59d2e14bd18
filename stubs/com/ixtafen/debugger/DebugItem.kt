// Stands in for the maker's com.ixtafen.debugger.DebugItem: values listed for the debug panel.
package com.ixtafen.debugger

import java.util.concurrent.CopyOnWriteArrayList

/** A value shown in the debug panel. */
class DebugItem(val target: Any) {
    companion object {
        /** Every value listed so far. */
        val registry = CopyOnWriteArrayList<DebugItem>()
    }
}
