/*
 * Shows the stored mask pictures in a fixed two-column grid, reading them from
 * DBHelper.maskPictureService. Cell size and padding come from the screen width once, in the init
 * block, and getters expose them to whoever sets up the grid spacing. getTitle reports how many
 * pictures carry state flag 4 out of the total. refreshItemByCode reloads the list before
 * redrawing the one picture that matches a code.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceEnv
import app.flags.FlagOps
import app.numeric.NumberConverter
import app.ui.drawable.GradientStripeDrawable
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.MaskPicture
import com.ixtafen.magicdoodle.recycler_view.holder.MaskPictureHolder
import com.ixtafen.util.OptList

class MaskPictureAdapter(private val context: Context)
    : BaseAdapter<MaskPicture, MaskPictureHolder>() {
    private var pictures: OptList<MaskPicture> = DBHelper.maskPictureService.listALL()
    /**
     * Set once in init; each cell is a square of this size.
     */
    private val itemSize: Int
    private val itemPadding: Int
    private val columnCount = 2
    override fun getItemCount(): Int {
        return pictures.size
    }

    fun getItemPadding(): Int {
        return itemPadding
    }

    fun getItemSize(): Int {
        return itemSize
    }

    override fun getItem(index: Int): MaskPicture {
        return pictures[index]
    }

    fun getColumnCount(): Int {
        return columnCount
    }

    fun getTitle(): String {
        var unlocked = 0
        for (picture in pictures) {
            // Only pictures whose state contains flag 4L are counted.
            if (FlagOps.contains(picture.state, 4L)) {
                ++unlocked
            }
        }

        // With 3 counted out of 10, the level_title string is followed by (3/10).
        return "${context.resources.getString(R.string.level_title)}($unlocked/${pictures.size})"
    }


    override fun onBindViewHolder(holder: MaskPictureHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskPictureHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mask_pic, null)
        // Each cell gets its own GradientStripeDrawable as background.
        view.background = GradientStripeDrawable()
        val layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        layoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding)
        view.layoutParams = layoutParams
        val holder = MaskPictureHolder(view, itemSize)
        holder.setClickListener(this)
        return holder
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    fun refreshItem(i: Int) {
        notifyItemChanged(i)
    }


    fun refreshItemByCode(code: Long) {
        // The list is re-read first, so the rebound row shows the current stored data.
        pictures = DBHelper.maskPictureService.listALL()
        for (i in 0 until pictures.size) {
            // Stops at the first match; if no picture has the code, nothing is notified.
            if (pictures[i].code == code) {
                notifyItemChanged(i)
                break
            }
        }
    }

    init {
        val padding = NumberConverter.roundToInt(DeviceEnv.getDensity() * 6)
        val datWidth = context.resources.displayMetrics.widthPixels
        itemPadding = (datWidth - (datWidth - (columnCount + 1) * 2 * padding) / columnCount * columnCount) / (columnCount + 1) / 2
        // At width 1080 and density 3: padding 18; (1080 - 108) / 2 * 2 = 972; (1080 - 972) / 3 /
        // 2 = 18; itemSize is 486.
        itemSize = (datWidth - (columnCount + 1) * 2 * itemPadding) / columnCount
        pictures = DBHelper.maskPictureService.listALL()
    }

    override fun onAdLoaded(adType: AdType) {
    }
}
