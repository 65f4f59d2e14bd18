/*
 * Holder for rows that need no data; bind leaves the inflated view as it is.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View

class EmptyHolder(itemView: View) : BaseHolder<Any>(itemView) {
    override fun bind(data: Any, vararg params: Any?) = Unit
}
