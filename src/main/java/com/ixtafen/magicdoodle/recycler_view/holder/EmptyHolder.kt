package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View

/**
 * For rows with nothing to show, so bind does nothing.
 */
class EmptyHolder<T>(itemView: View) : BaseHolder<T>(itemView) {
    override fun bind(data: T, vararg params: Any?) = Unit
}
