/*
 * Row of fixed-size color swatches with one selected color, built on BaseClickAdapter. A tap first
 * notifies colorListener with the tapped color, then makes that color the selection and rebinds
 * every item so the old highlight clears.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemClickListener
import app.device.DeviceEnv
import com.ixtafen.magicdoodle.recycler_view.holder.CustomColorHolder
import com.ixtafen.magicdoodle.view.ForeGroundColorView

class CustomColorAdapter(
    private val context: Context,
    initialSelectedColor: Int,
    private val colors: IntArray,
    private val colorListener: ItemClickListener<Int>
) : BaseClickAdapter<CustomColorHolder>() {
    private val size: Int
    private val padding: Int
    /**
     * Selection is kept by color value, not by position, so duplicate colors in the array all show
     * as selected.
     */
    private var selectedColor: Int

    init {
        selectedColor = initialSelectedColor
        // Swatches are 36 dp squares with 5 dp margins on every side, converted to pixels once at
        // construction.
        size = (36 * DeviceEnv.getDensity()).toInt()
        padding = (5 * DeviceEnv.getDensity()).toInt()
    }

    override fun onItemClick(position: Int, view: View) {
        colorListener.onItemClick(colors[position], position, view)
        selectedColor = colors[position]
        // A full refresh is needed because the previously selected position is not tracked.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CustomColorHolder, position: Int) {
        val color = colors[position]
        holder.bindColor(color, selectedColor == color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomColorHolder {
        val view = ForeGroundColorView(context)
        val params = RecyclerView.LayoutParams(size, size)
        params.setMargins(padding, padding, padding, padding)
        view.layoutParams = params
        val holder = CustomColorHolder(view)
        holder.setClickListener(this)
        return holder
    }

    override fun getItemCount(): Int {
        return colors.size
    }
}
