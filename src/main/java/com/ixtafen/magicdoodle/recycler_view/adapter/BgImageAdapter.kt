/*
 * Grid of background images, four to a row, with square items sized from the screen width at
 * construction. Binding passes each image along with whether it is the selected index, whether its
 * bit is set in MyApplication.backgroundState, and whether a reward video is available. That last
 * flag only refreshes when updateVideoUnlocked is called. Clicks go through BaseAdapter's handler.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceEnv
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.MyApplication
import com.ixtafen.magicdoodle.helper.RewardVideo
import com.ixtafen.magicdoodle.recycler_view.holder.BgImageHolder

class BgImageAdapter(private val context: Context) : BaseAdapter<Int, BgImageHolder>() {
    /**
     * Starts false, so items bind as if no video is available until updateVideoUnlocked runs.
     */
    private var videoUnlocked = false
    private val itemSize: Int
    val margin: Int
    var selectedIndex = 0
    val spanCount = 4

    override fun getItemCount(): Int {
        return images.size
    }

    override fun getItem(position: Int): Int {
        return images[position]
    }

    override fun onBindViewHolder(holder: BgImageHolder, position: Int) {
        // Position n is tested against bit 1 shl n of the state, so position 3 checks value 8. The
        // twelve images use bits 0 through 11.
        holder.bindImage(getItem(position), position == selectedIndex,
            MyApplication.backgroundState.hasFlag(1 shl position), videoUnlocked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgImageHolder {
        // Inflated without a parent; the explicit LayoutParams below provide the square size and
        // the margins.
        val view = LayoutInflater.from(context).inflate(R.layout.locked_item, null)
        val params = RecyclerView.LayoutParams(itemSize, itemSize)
        params.setMargins(margin, margin, margin, margin)
        view.layoutParams = params
        view.setOnClickListener(this)
        return BgImageHolder(view)
    }

    fun updateVideoUnlocked() {
        videoUnlocked = RewardVideo.UNLOCK_BG.hasVideo(context)
    }

    override fun onAdLoaded(adType: AdType) {}

    /**
     * Property initializers and init blocks run in text order, so spanCount is already 4 here.
     * Declared below this block, it would still be 0 and the divisions would fail.
     */
    init {
        val px1 = (4 * DeviceEnv.getDensity()).toInt()
        val colums = context.resources.displayMetrics.widthPixels

        // 计算margin
        val px2 = 2 * (spanCount + 1) * px1
        val px4 = colums - px2
        // Worked example at 1080 px width and density 3: px1 12, px2 120, px4 960, px3 960, px
        // 120, margin 12, then px5 120, px6 960, itemSize 240. Pixels lost by rounding px4 down to
        // a multiple of spanCount end up in px before it is split into margins.
        val px3 = px4 / spanCount * spanCount
        val px = colums - px3
        margin = px / (spanCount + 1) / 2

        // 计算Item大小
        val px5 = 2 * margin * (spanCount + 1)
        val px6 = colums - px5
        itemSize = px6 / spanCount
    }

    companion object {
        private val images = intArrayOf(
            R.drawable.ic_play_photo,
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5,
            R.drawable.bg_6,
            R.drawable.bg_7,
            R.drawable.bg_8,
            R.drawable.bg_9,
            R.drawable.bg_10,
            R.drawable.bg_11
        )
    }
}
