/*
 * Base for the list holders: each one stores itself on its item view under holder_tag, so code
 * that only has the view can get the holder back, and fills that view from one item plus untyped
 * extra parameters.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drawapp.magicdoodle.R

abstract class BaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setTag(R.id.holder_tag, this)
    }

    open fun setClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }

    abstract fun bind(data: T, vararg params: Any?)
}
