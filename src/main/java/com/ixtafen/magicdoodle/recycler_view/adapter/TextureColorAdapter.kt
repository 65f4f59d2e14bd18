/*
 * Shows a palette grid whose first cell is an add-color image and whose other 13 cells are fixed
 * colors filled in by init. Adapter positions are shifted by one against the colors array, so
 * position p shows colors[p - 1]. Holders forward clicks to onItemClick, which passes either the
 * color or the empty view type to the supplied listener. setSelectedColor only stores the color,
 * and cells redraw with it when updateSelection makes them rebind, so callers set the color first.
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
import com.ixtafen.magicdoodle.Coloring.view.TextureColorView
import com.ixtafen.magicdoodle.recycler_view.holder.BaseHolder
import com.ixtafen.magicdoodle.recycler_view.holder.EmptyHolder
import com.ixtafen.magicdoodle.recycler_view.holder.TextureColorHolder

class TextureColorAdapter(private val context: Context, private val listener: ItemClickListener<Any?>) : BaseClickAdapter<BaseHolder<*>>() {
    private val colors = IntArray(13)
    /**
     * This is the first palette entry, which sits at position 1, the starting value of
     * lastSelected.
     */
    private var selectedColor = Color.parseColor("#FFE40808")
    private var lastSelected = 1

    companion object {
        private const val ITEM_EMPTY = 0
        private const val ITEM_VIEW = 1
    }

    private val columns: Int = if (DeviceEnv.isLargeScreen) {
        8
    } else {
        5
    }
    private val itemSize: Int
    private val itemMargin: Int

    override fun onItemClick(position: Int, view: View) {
        if (getItemViewType(position) == ITEM_VIEW) {
            // The listener gets the color int for color cells and ITEM_EMPTY (0) for the add cell,
            // with the position in both cases.
            listener.onItemClick(colors[position - 1], position, view)
        } else {
            listener.onItemClick(getItemViewType(position), position, view)
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the add-color cell at position 0.
        return colors.size + 1
    }

    override fun onBindViewHolder(holder: BaseHolder<*>, position: Int) {
        if (holder is TextureColorHolder) {
            (holder as TextureColorHolder).bindColor(colors[position - 1], selectedColor)

        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) ITEM_EMPTY else ITEM_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*> {
        if (viewType == ITEM_VIEW) {
            val view = TextureColorView(context)
            view.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize).apply {
                setMargins(itemMargin / 2, itemMargin / 2, itemMargin / 2, itemMargin / 2)
            }
            return TextureColorHolder(view).apply {
                setClickListener(this@TextureColorAdapter)
            }

        }

        val view: ImageView = AppCompatImageView(context)
        view.scaleType = ImageView.ScaleType.FIT_XY
        view.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize).apply {
            setMargins(itemMargin / 2, itemMargin / 2, itemMargin / 2, itemMargin / 2)
        }
        view.setImageResource(R.drawable.add_color)
        return EmptyHolder(view).apply {
            setClickListener(this@TextureColorAdapter)
        }
    }

    fun setSelectedColor(selectedColor: Int) {
        this.selectedColor = selectedColor
    }

    fun updateSelection(newSelectedColor: Int, newSelectedPosition: Int) {
        val length = colors.size
        // Color index i is adapter position i + 1.
        for (i in 0 until length) {
            if (colors[i] == newSelectedColor) {
                notifyItemChanged(i + 1)
            } else if (lastSelected != newSelectedPosition) {
                notifyItemChanged(lastSelected)
                lastSelected = newSelectedPosition
            }
        }
    }

    init {
        val margin = (8f * DeviceEnv.getDensity()).toInt()
        val width = context.resources.displayMetrics.widthPixels
        // Example with 5 columns, width 1080 px and density 3: margin 24, size 792, and 792 % 5 =
        // 2. That gives itemMargin = (290 / 6) / 2 = 24 and itemSize = 792 / 5 = 158, so each cell
        // gets 12 px on every side.
        val size = width - 2 * (columns + 1) * margin
        // Spread the width left over by whole columns evenly as margins
        itemMargin = ((width - (size - size % columns)) / (columns + 1)) / 2
        itemSize = (width - 2 * (columns + 1) * itemMargin) / columns
        val indexedColor = arrayOf("#FFE40808", "#FFF52788", "#FFAA00D2", "#FF7100A9", "#FF0047AB", "#FF00AAFF", "#FF08E8FF", "#FF00FFB3", "#FF00D608", "#FFBCED00", "#FFFFEA00", "#FFFFA000", "#FFFF4400")
        // The loop bound matches both the 13-slot colors array and the 13 strings.
        for (i in 0..12) {
            colors[i] = Color.parseColor(indexedColor[i])
        }
    }
}
