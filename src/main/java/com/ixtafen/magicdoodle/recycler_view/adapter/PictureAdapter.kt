/*
 * Shows every PictureTypeEnum value as a grid cell. Each holder receives its selected state, its
 * bit in MyApplication.spiroLocked, the reward-video flag and two per-position values from
 * AppSettings. The init block wires the click listener, picks the default type and sizes the cells
 * from the screen width.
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
import com.ixtafen.magicdoodle.recycler_view.holder.PictureHolder
import com.ixtafen.magicdoodle.view.PictureTypeEnum

class PictureAdapter(private val context: Context,
                     onItemClickListener: ItemClickListener<PictureTypeEnum>)
    : BaseAdapter<PictureTypeEnum, PictureHolder>() {
    /**
     * Changing this notifies no row; the new selection shows only after the affected cells rebind.
     */
    var selectedItem: PictureTypeEnum
    private val list: Array<PictureTypeEnum> = PictureTypeEnum.values()
    private var columnCount = 4
    private var itemPadding = 0
    private var itemSize = 0
    private var isVideoUnlocked = false
    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItem(index: Int): PictureTypeEnum {
        return list[index]
    }

    fun getColumnCount(): Int {
        return columnCount
    }

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {

        val data = getItem(position)
        // AppSettings.newTypeAvailable and unlockAffordable are indexed by position, so each must
        // have at least list.size entries or binding throws.
        holder.bind(data, data == selectedItem, MyApplication.spiroLocked.hasFlag(1 shl position), isVideoUnlocked,
            AppSettings.newTypeAvailable[position], AppSettings.unlockAffordable[position]
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.spiro_locked_item, null)
        val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        layoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding)
        view.layoutParams = layoutParams
        // Clicks on the cell view go to the adapter.
        view.setOnClickListener(this)
        return PictureHolder(view)
    }

    fun refreshVideoState() {
        // Reads the SWITCH_LINE video state and notifies no row.
        isVideoUnlocked = RewardVideo.SWITCH_LINE.hasVideo(context)
    }

    init {
        this.itemClickListener = onItemClickListener
        selectedItem = PictureTypeEnum.PICTURE_TYPE_1
        columnCount = if (DeviceEnv.isLargeScreen) 6 else 4
        val padding = (DeviceEnv.getDensity() * 5).toInt()
        val datWidth = context.resources.displayMetrics.widthPixels
        // At width 1080 and density 3: padding 15 and 4 columns; (1080 - 150) / 4 * 4 = 928; (1080
        // - 928) / 5 / 2 = 15; itemSize is 232.
        itemPadding = (datWidth - (datWidth - (columnCount + 1) * 2 * padding) / columnCount * columnCount) / (columnCount + 1) / 2
        itemSize = (datWidth - (columnCount + 1) * 2 * itemPadding) / columnCount
    }

    override fun onAdLoaded(adType: AdType) {

    }
}
