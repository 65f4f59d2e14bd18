/*
 * Offers a fixed palette of 13 colors, parsed once in init, behind a leading add cell at position
 * 0, so the grid holds 14 items. Color cells bind with the current selectedColor. Clicks return
 * through onItemClick with the color value, or with the view type for the add cell.
 * updateSelection redraws the row of a newly picked color and the previously selected row, while
 * setSelectedColor stores the value those rebound rows read.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemClickListener
import app.device.DeviceEnv
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.Coloring.view.ForeGroundColorView
import com.ixtafen.magicdoodle.recycler_view.holder.BaseHolder
import com.ixtafen.magicdoodle.recycler_view.holder.EmptyHolder
import com.ixtafen.magicdoodle.recycler_view.holder.PureColorHolder

class PureColorAdapter(private val context: Context, private val listener: ItemClickListener<Any>)
    : BaseClickAdapter<BaseHolder<*>>() {
    private val colors: IntArray = IntArray(13)
    /**
     * Starts equal to the first palette entry, which sits at position 1, matching
     * lastSelectedPosition.
     */
    private var selectedColor = Color.parseColor("#FFE40808")
    private var itemSize = 0
    private var columnCount = 5
    private var itemPadding = 0
    /**
     * Adapter position, not palette index, of the row last selected.
     */
    private var lastSelectedPosition = 1

    override fun onItemClick(position: Int, v: View) {
        if (getItemViewType(position) == 1) {
            // The item is colors[position - 1], but the reported position is the adapter position,
            // so palette index 0 comes with position 1.
            listener.onItemClick(colors[position - 1], position, v)
        } else {
            listener.onItemClick(getItemViewType(position), position, v)
        }
    }

    override fun onBindViewHolder(holder: BaseHolder<*>, position: Int) {
        if (holder is PureColorHolder) {
            holder.bindColor(colors[position - 1], selectedColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*> {
        return if (viewType == 1) {
            val view = ForeGroundColorView(context)
            val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
            // Cells use half of itemPadding on each side, so two neighbours together leave one
            // itemPadding between them.
            layoutParams.setMargins(itemPadding / 2, itemPadding / 2, itemPadding / 2, itemPadding / 2)
            view.layoutParams = layoutParams
            val holder = PureColorHolder(view)
            holder.setClickListener(this)
            holder
        } else {
            val view = AppCompatImageView(context)
            val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
            layoutParams.setMargins(itemPadding / 2, itemPadding / 2, itemPadding / 2, itemPadding / 2)
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.layoutParams = layoutParams
            view.setImageResource(R.drawable.add_color)
            val holder = EmptyHolder(view)
            holder.setClickListener(this)
            holder
        }
    }

    fun setSelectedColor(position: Int) {
        selectedColor = position
    }

    fun updateSelection(color: Int, position: Int) {
        // Rows for a matching color are at i + 1, because the add cell occupies position 0.
        for (i in colors.indices) {
            if (colors[i] == color) {
                notifyItemChanged(i + 1)
            } else if (lastSelectedPosition != position) {
                notifyItemChanged(lastSelectedPosition)
                lastSelectedPosition = position
            }
        }
    }

    override fun getItemCount(): Int {
        return colors.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only two view types exist here, and position 0 is the add cell.
        return if (position == 0) 0 else 1
    }

    init {
        columnCount = if (DeviceEnv.isLargeScreen) 8 else 5
        val padding = (DeviceEnv.getDensity() * 8).toInt()
        val datWidth = context.resources.displayMetrics.widthPixels
        itemPadding = (datWidth - (datWidth - (columnCount + 1) * 2 * padding) / columnCount * columnCount) / (columnCount + 1) / 2
        itemSize = (datWidth - (columnCount + 1) * 2 * itemPadding) / columnCount
        val defaultData = arrayOf("#FFE40808", "#FFF52788", "#FFAA00D2",
                "#FF7100A9", "#FF0047AB", "#FF00AAFF",
                "#FF08E8FF", "#FF00FFB3", "#FF00D608",
                "#FFBCED00", "#FFFFEA00", "#FFFFA000",
                "#FFFF4400")
        // Fills all 13 slots; colors is never resized, so the item count stays 14.
        for (i in 0..12) {
            colors[i] = Color.parseColor(defaultData[i])
        }
    }
}
