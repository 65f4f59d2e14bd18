/*
 * Shows one background image choice with an optional lock badge, driven by three Boolean extra
 * parameters.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View
import android.widget.ImageView
import com.drawapp.magicdoodle.R

class BgImageHolder(itemView: View) : BaseHolder<Int>(itemView) {
    private val image = itemView.findViewById<ImageView>(R.id.img)
    private val lock = itemView.findViewById<View>(R.id.lock)

    override fun bind(data: Int, vararg params: Any?) {
        bindImage(data, *params)
    }

    fun bindImage(bgImage: Int, vararg params: Any?) {
        image.setImageResource(bgImage)
        // params[0] turns on the highlight background, params[1] shows the lock and params[2] sets
        // its selected state; with fewer than three values only the image changes, and a recycled
        // view keeps its earlier background and lock.
        if (params.size >= 3) {
            if (params[0] as Boolean) image.setBackgroundResource(R.drawable.bg_painting_item)
            else image.background = null
            if (params[1] as Boolean) {
                lock.visibility = View.VISIBLE
                lock.isSelected = params[2] as Boolean
            } else {
                lock.visibility = View.INVISIBLE
            }
        }
    }
}
