/*
 * Shows a line style icon from the enum's drawable, with the same highlight and lock handling as
 * the other picker holders.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.view.View
import android.widget.ImageView
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.view.BrushTypeEnum

class LinesHolder(itemView: View) : BaseHolder<BrushTypeEnum>(itemView) {
    private val image = itemView.findViewById<ImageView>(R.id.img)
    private val lock = itemView.findViewById<View>(R.id.lock)

    override fun bind(data: BrushTypeEnum, vararg params: Any?) {
        image.setImageResource(data.drawableId)
        // The order is highlight, lock shown, lock selected; with fewer than three parameters the
        // recycled view keeps its last background and lock.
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
