// Stands in for the maker's com.ixtafen.debugger.item.SimpleDisplayInfo.
package com.ixtafen.debugger.item

/** A debug entry with a title only. */
class SimpleDisplayInfo(val title: String)
