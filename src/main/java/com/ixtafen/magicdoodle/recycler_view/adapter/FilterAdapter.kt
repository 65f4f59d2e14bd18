/*
 * Shows every FilterTypeEnum value as a square cell in a grid whose column count and cell size
 * come from the screen width in the init block. Each bind tells the holder whether the filter is
 * selected, whether its bit is set in MyApplication.filterLocked, and the current video flag.
 * setSelectedFilter and onAdLoaded change that state and then notify only the rows it affects.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceEnv
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.Coloring.view.FilterTypeEnum
import com.ixtafen.magicdoodle.MyApplication
import com.ixtafen.magicdoodle.helper.RewardVideo
import com.ixtafen.magicdoodle.recycler_view.holder.FilterHolder

class FilterAdapter(private val context: Context)
    : BaseAdapter<FilterTypeEnum, FilterHolder>() {
    private val list: Array<FilterTypeEnum> = FilterTypeEnum.values()
    private var selectedItem = FilterTypeEnum.FILTER_TYPE_0
    private var lastSelectedItem = selectedItem
    private var columnCount = 3
    private var itemPadding = 0
    private var itemSize = 0
    private var isVideoLocked = false
    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItem(index: Int): FilterTypeEnum {
        return list[index]
    }

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        val data = getItem(position)
        // Lock state is one bit per position: position 3 checks mask 1 shl 3 = 8.
        holder.bind(data, data == selectedItem, MyApplication.filterLocked.hasFlag(1 shl position), isVideoLocked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        // Inflating with a null parent keeps no layout params from the XML, so the size and left
        // margin are set here.
        val view = LayoutInflater.from(context).inflate(R.layout.locked_filter_item, null)
        val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        layoutParams.setMargins(itemPadding, 0, 0, 0)
        view.layoutParams = layoutParams
        // The holder gets itemSize minus the dimen_25dp dimension as its second argument.
        val holder = FilterHolder(view, itemSize - context.resources.getDimensionPixelSize(R.dimen.dimen_25dp))
        holder.setClickListener(this)
        return FilterHolder(view, itemSize - context.resources.getDimensionPixelSize(R.dimen.dimen_25dp))
    }

    fun refreshItems() {
        // Position 0 is not redrawn; only positions 1 to 15 are notified.
        for (i in 1..15) {
            notifyItemChanged(i)
        }
    }

    fun setSelectedFilter(data: FilterTypeEnum) {
        lastSelectedItem = selectedItem
        selectedItem = data
        // Only the new and the previous selection are redrawn; if they are the same, that position
        // is notified once.
        for (i in 0..15) {
            if (data.position == i) {
                notifyItemChanged(i)
            } else if (lastSelectedItem.position == i) {
                notifyItemChanged(i)
            }
        }
    }

    init {
        columnCount = if (DeviceEnv.isLargeScreen) 4 else 3
        val padding = (DeviceEnv.getDensity() * 3).toInt()
        val datWidth = context.resources.displayMetrics.widthPixels
        // Same sizing as the other grids. At width 1080 and density 3, padding 9 and 3 columns
        // give itemPadding 9 and itemSize (1080 - 72) / 3 = 336.
        itemPadding = (datWidth - (datWidth - (columnCount + 1) * 2 * padding) / columnCount * columnCount) / (columnCount + 1) / 2
        itemSize = (datWidth - (columnCount + 1) * 2 * itemPadding) / columnCount
        isVideoLocked = RewardVideo.UNLOCK_FILTER.hasVideo(context)
    }

    override fun onAdLoaded(adType: AdType) {
        if (adType == AdType.VIDEO) {
            isVideoLocked = true
            // Position 0 is skipped; every other row is rebound with payload 3 after the flag is
            // set.
            for (i in 1 until list.size) {
                notifyItemChanged(i, 3)
            }
        }
    }
}
