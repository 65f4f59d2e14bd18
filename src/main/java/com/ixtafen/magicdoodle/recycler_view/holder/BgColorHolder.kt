/*
 * Shows one background colour as a square swatch whose view is an ImageView built in code rather
 * than inflated; bind only swaps the colour drawable drawn over the border background.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drawapp.magicdoodle.R

class BgColorHolder(context: Context, itemSize: Int, margin: Int) : BaseHolder<Int>(create(context, itemSize, margin)) {
    companion object {
        /**
         * This lives in the companion because the view must exist as the superclass constructor
         * argument before the instance does; it makes an itemSize by itemSize view with the same
         * margin on every side.
         */
        private fun create(context: Context, itemSize: Int, margin: Int): ImageView {
            val imageView = ImageView(context).apply {
                setBackgroundResource(R.drawable.border)
                layoutParams = RecyclerView.LayoutParams(itemSize, itemSize).apply {
                    setMargins(margin, margin, margin, margin)
                }
            }
            return imageView
        }
    }

    override fun bind(data: Int, vararg params: Any?) {
        bindColor(data, *params)
    }
    /**
     * The extra parameters are ignored here.
     */
    fun bindColor(color: Int, vararg params: Any?) {
        val imageView = itemView as ImageView
        imageView.setImageDrawable(ColorDrawable(color))
    }
}
