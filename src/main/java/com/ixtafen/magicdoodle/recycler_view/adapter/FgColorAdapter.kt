/*
 * Feeds a grid of foreground color swatches loaded from the database, with a leading special cell
 * at position 0 and a trailing add cell after the last color. The init block sizes the cells from
 * the screen width. If more than 13 colors are stored, it also replaces them with a fixed default
 * set before any binding happens. Clicks from every holder come back through onItemClick, which
 * either maps the adapter position onto the color list (offset by one) or reports the view type of
 * the two extra cells. selectedColor is set from outside and handed to each color holder when it
 * binds.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemClickListener
import app.device.DeviceEnv
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.Color
import com.ixtafen.magicdoodle.recycler_view.holder.BaseHolder
import com.ixtafen.magicdoodle.recycler_view.holder.EmptyHolder
import com.ixtafen.magicdoodle.recycler_view.holder.FgColorHolder
import com.ixtafen.magicdoodle.view.ForeGroundColorView
import com.ixtafen.util.OptList
import java.util.ArrayList

class FgColorAdapter(private val context: Context, private val listener: ItemClickListener<Any>)
    : BaseClickAdapter<BaseHolder<*>>() {
    /**
     * Passed to each FgColorHolder on bind, and tested against 0 when the position-0 cell is
     * created.
     */
    private var selectedColor = 0
    private var itemSize = 0
    private var columnCount = 5
    private var itemPadding = 0
    /**
     * Assigned in init, and assigned again there if the stored list is replaced by the defaults.
     */
    private var colors: OptList<Color>
    fun getItemPadding(): Int {
        return itemPadding
    }

    fun getColumnCount(): Int {
        return columnCount
    }

    /**
     * Color cells report the color at position - 1 together with that index. The two extra cells
     * report their view type (0 or 2) as the item, with the raw position. With 13 colors, position
     * 14 is the add cell and sends 2.
     */
    override fun onItemClick(position: Int, v: View) {
        if (getItemViewType(position) == 1) {
            listener.onItemClick(colors[position -1], position - 1, v)
        } else {
            listener.onItemClick(getItemViewType(position), position, v)
        }
    }

    /**
     * Only color cells need binding; the two extra cells get their image once, in
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: BaseHolder<*>, position: Int) {
        if (holder is FgColorHolder) {
            holder.bind(colors[position - 1], selectedColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*> {
        return if (viewType == 1) {
            val view = ForeGroundColorView(context)
            val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
            layoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding)
            view.layoutParams = layoutParams
            val holder = FgColorHolder(view)
            holder.setClickListener(this)
            holder
        } else {
            val view = AppCompatImageView(context)
            val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
            layoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding)
            view.scaleType = ImageView.ScaleType.FIT_XY
            view.layoutParams = layoutParams
            when (viewType) {
                // The position-0 image is chosen when the view is created, so a later
                // setSelectedColor call does not change it unless the holder is created again.
                0 -> if (selectedColor == 0) {
                    view.setImageResource(R.drawable.circle_stroke_bg)
                    view.setBackgroundResource(R.drawable.color_suiji)
                } else {
                    view.setImageResource(R.drawable.color_suiji)
                }
                2 -> view.setImageResource(R.drawable.add_color)
            }
            val holder = EmptyHolder(view)
            holder.setClickListener(this)
            holder
        }
    }

    fun setSelectedColor(position: Int) {
        selectedColor = position
    }

    init {
        columnCount = if (DeviceEnv.isLargeScreen) 8 else 5
        val padding = (DeviceEnv.getDensity() * 8).toInt()
        val datWidth = context.resources.displayMetrics.widthPixels
        // itemPadding is the base padding plus a share of the pixels left over after dividing the
        // width into whole columns. Example: width 1080, density 3 and 5 columns give padding 24;
        // (1080 - 288) / 5 * 5 = 790; (1080 - 790) / 6 / 2 = 24, so itemPadding is 24 and itemSize
        // is (1080 - 288) / 5 = 158.
        itemPadding = (datWidth - (datWidth - (columnCount + 1) * 2 * padding) / columnCount * columnCount) / (columnCount + 1) / 2
        itemSize = (datWidth - (columnCount + 1) * 2 * itemPadding) / columnCount
        val colorService = DBHelper.colorService
        colors = colorService.listForegroundColor()
        // Too many stored colors: replace them with the default palette
        if (colors.size > 13) {
            // Every listed color is deleted first, so the re-read list holds the new entries
            // rather than a mix of old and new.
            for (i in 0 until colors.size) {
                colorService.delete(colors[i])
            }
            val defaultData = arrayOf("#FFFF2844", "#FFF52788", "#FFD53BF9",
                    "#FF6534FF", "#FF286BFF", "#FF00B0FF",
                    "#FF02E5FE", "#FF00FFB3", "#FF02FA0B",
                    "#FFC6FA02", "#FFFFEA00", "#FFFFA000",
                    "#FFFF5B00")
            val entities: MutableList<Color> = ArrayList()
            for (i in 0..12) {
                val color = Color()
                color.color = android.graphics.Color.parseColor(defaultData[i])
                color.state = 3L
                entities.add(color)
            }
            // All 13 entries go in through one insertInTx call, then the list is read back so
            // colors holds the stored rows.
            colorService.insertInTx(entities)
            colors = colorService.listForegroundColor()
        }
    }

    override fun getItemCount(): Int {
        // Two more than the color count, to hold the position-0 cell and the add cell.
        return colors.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else if (position == colors.size + 1) 2 else 1
    }
}
