/*
 * Click base for adapters that only need a position: the R.id.holder_tag tag on the tapped view
 * leads back to its BaseHolder, and that holder's bindingAdapterPosition is passed with the view
 * to the subclass's onItemClick.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.recycler_view.holder.BaseHolder

abstract class BaseClickAdapter<T : BaseHolder<*>> : RecyclerView.Adapter<T>(), View.OnClickListener {
    protected abstract fun onItemClick(position: Int, view: View)

    override fun onClick(v: View?) {
        var view: View? = v
        val tag = view?.getTag(R.id.holder_tag) ?: return
        if (tag is BaseHolder<*>) {
            val position = tag.bindingAdapterPosition
            // Clicks on holders with no current position (-1) are dropped.
            if (position == -1) return
            onItemClick(position, view!!)
        }
    }
}
