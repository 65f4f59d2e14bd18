/*
 * Shows a fixed palette of background colors, one BgColorHolder per color. The adapter is each
 * holder's click listener, so taps go through BaseAdapter's click handling to itemClickListener.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.recycler_view.holder.BgColorHolder

class BgColorAdapter : BaseAdapter<Int, BgColorHolder>() {
    override fun getItemCount(): Int {
        return colors.size
    }

    override fun getItem(position: Int): Int {
        return colors[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgColorHolder {
        val holder = BgColorHolder(parent.context, itemWidth, padding)
        holder.setClickListener(this)
        return holder
    }

    /**
     * Ad events change nothing in this list.
     */
    override fun onAdLoaded(adType: AdType) {

    }

    private var padding = 0
    private var itemWidth = 0
    private var context: Context? = null

    companion object {
        /**
         * Ten colors in a companion array shared by every instance. The list position is the index
         * into it, so getItemCount and getItem both follow this array.
         */
        private val colors = intArrayOf(
            Color.parseColor("#FFFFA8B7"),
            Color.parseColor("#FF003049"),
            Color.parseColor("#FFFFA868"),
            Color.parseColor("#FF68B7FF"),
            Color.WHITE,
            Color.parseColor("#FF832996"),
            Color.parseColor("#FFC20009"),
            Color.parseColor("#FF2AE66D"),
            Color.parseColor("#FFFFD735"), Color.BLACK
        )
    }
}
