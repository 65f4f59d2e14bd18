/*
 * Lists brush types as grid cells. Each cell shows whether it is selected, whether its bit is set
 * in MyApplication.lineState, and whether a reward video is available. The init block stores the
 * click listener, picks the default brush and derives cell size and padding from the screen width.
 * Clicks reach the adapter itself through the listener set on each cell view, and the item count
 * hides the last four brushes unless a setting enables them.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemClickListener
import app.device.AppSettings
import app.device.DeviceEnv
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.MyApplication
import com.ixtafen.magicdoodle.helper.RewardVideo
import com.ixtafen.magicdoodle.recycler_view.holder.LinesHolder
import com.ixtafen.magicdoodle.view.BrushTypeEnum

class LinesAdapter(private val context: Context,
                   onItemClickListener: ItemClickListener<BrushTypeEnum>)
    : BaseAdapter<BrushTypeEnum, LinesHolder>() {
    /**
     * Changing this notifies no row; callers must refresh the affected cells.
     */
    var selectedItem: BrushTypeEnum
    private val list: Array<BrushTypeEnum> = BrushTypeEnum.values()
    private var columnCount = 4
    private var itemPadding = 0
    private var itemSize = 0
    private var isVideoUnlocked = false

    override fun getItemCount(): Int {
        // The last four lines are only shown when the setting is "true"
        return if (AppSettings.newPenAndLine == "true") list.size else list.size - 4
    }

    fun getItemPadding(): Int {
        return itemPadding
    }

    override fun getItem(index: Int): BrushTypeEnum {
        return list[index]
    }

    fun getColumnCount(): Int {
        return columnCount
    }


    override fun onBindViewHolder(holder: LinesHolder, position: Int) {
        val data = getItem(position)
        // Lock bits are indexed by position, so position 5 reads mask 32.
        holder.bind(data, data == selectedItem, MyApplication.lineState.hasFlag(1 shl position), isVideoUnlocked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinesHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.locked_item, null)
        val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        layoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding)
        view.layoutParams = layoutParams
        // The adapter itself is the click listener for each cell view.
        view.setOnClickListener(this)
        return LinesHolder(view)
    }

    fun refreshVideoState() {
        // Only the flag is updated; rows already bound keep the old value until they are rebound.
        isVideoUnlocked = RewardVideo.SWITCH_LINE.hasVideo(context)
    }

    init {
        this.itemClickListener = onItemClickListener
        selectedItem = BrushTypeEnum.BRUSH_TYPE_9_B
        columnCount = if (DeviceEnv.isLargeScreen) 6 else 4
        val padding = (DeviceEnv.getDensity() * 7).toInt()
        val datWidth = context.resources.displayMetrics.widthPixels
        // At width 1080 and density 3: padding 21 and 4 columns; (1080 - 210) / 4 * 4 = 868; (1080
        // - 868) / 5 / 2 = 21; itemSize is 217.
        itemPadding = (datWidth - (datWidth - (columnCount + 1) * 2 * padding) / columnCount * columnCount) / (columnCount + 1) / 2
        itemSize = (datWidth - (columnCount + 1) * 2 * itemPadding) / columnCount
    }

    override fun onAdLoaded(adType: AdType) {
        if (adType == AdType.VIDEO) {
            isVideoUnlocked = true
            // Only positions from 12 on are rebound with payload 3; earlier rows keep the video
            // flag they were bound with.
            for (i in 12 until list.size) {
                notifyItemChanged(i, 3)
            }
        }
    }
}
