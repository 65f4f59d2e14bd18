/*
 * Brush picker grid of four columns over the BrushEnums values. Each bind reports whether the
 * brush is selectedBrush, whether its position bit is set in MyApplication.brushState, and whether
 * switching is unlocked. A loaded video ad turns on that unlock and redraws the later items.
 * Construction loads preferences, clears brushState bits depending on device type, and sizes items
 * from the screen width.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.AppSettings
import app.device.DeviceEnv
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.MyApplication
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums
import com.ixtafen.magicdoodle.helper.RewardVideo
import com.ixtafen.magicdoodle.recycler_view.holder.BaseHolder
import com.ixtafen.magicdoodle.recycler_view.holder.BrushHolder

class BrushAdapter(private val context: Context) :
    BaseAdapter<BrushEnums, BrushHolder>() {
    private var switchUnlocked = false
    private val brushes = BrushEnums.values()
    var selectedBrush = BrushEnums.BIAN_TI
    val margin: Int
    private val itemSize: Int
    private var counts = IntArray(3)
    private var spanCount = 4

    override fun getItemCount(): Int {
        // Compared against the string "true"; any other value hides the last four enum values.
        return if (AppSettings.newPenAndLine == "true") {
            brushes.size
        } else brushes.size - 4
    }

    override fun getItem(position: Int): BrushEnums {
        return brushes[position]
    }

    override fun onBindViewHolder(holder: BrushHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.bind(
            item,
            item == selectedBrush,
            MyApplication.brushState.hasFlag(1 shl position),
            switchUnlocked
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrushHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.locked_item, null)
        val params = RecyclerView.LayoutParams(itemSize, itemSize)
        // Each item gets half the computed margin on every side.
        val subMargin = margin / 2
        params.setMargins(subMargin, subMargin, subMargin, subMargin)
        view.layoutParams = params
        view.setOnClickListener(this)
        return BrushHolder(view)
    }

    fun loadPreferences() {
        val prefs = context.getSharedPreferences("Shine", Context.MODE_PRIVATE)
        // Stored in companion fields, so every instance shares the last values read.
        isFirst = prefs.getBoolean("isfirst", true)
        bianTi = prefs.getBoolean("bianti", true)
    }

    fun updateSwitchUnlocked() {
        switchUnlocked = RewardVideo.SWITCH_BRUSH.hasVideo(context)
    }

    /**
     * Overrides BaseAdapter's handler: the position maps straight to brushes with no ad-state
     * adjustment, and selector is never consulted.
     */
    override fun onClick(v: View?) {
        var view = v
        val tag = view?.getTag(R.id.holder_tag) ?: return
        if (tag is BaseHolder<*>) {
            val position = tag.bindingAdapterPosition
            if (position == -1) return
            val item = getItem(position) ?: return
            itemClickListener?.onItemClick(item, position, view, *getExtras(tag as BrushHolder))
        }
    }

    override fun onAdLoaded(adType: AdType) {
        if (adType === AdType.VIDEO) {
            switchUnlocked = true
            // Items 0 through 4 are not redrawn, and if itemCount is 5 or fewer the range is
            // empty. The payload 3 is passed with each change.
            val end = itemCount - 1
            for (i in 5..end) {
                notifyItemChanged(i, 3)
            }
        }
    }

    init {
        loadPreferences()
        // Phones scan bits 3 and 4, tablets bits 3 through 11. The first set bit found removes
        // that branch's fixed mask once and ends the scan.
        if (!AppSettings.isTablet) {
            for (i in 3..4) {
                if (MyApplication.brushState.hasFlag(1 shl i)) {
                    MyApplication.brushState.removeFlag(24)
                    break
                }
            }
        } else {
            for (i in 3..11) {
                if (MyApplication.brushState.hasFlag(1 shl i)) {
                    MyApplication.brushState.removeFlag(257792)
                    break
                }
            }
        }

        // Same sizing as the other grids with a 6 dp base. At 1080 px and density 3 this gives px1
        // 18, margin 18 and itemSize 225.
        val px1 = (6 * DeviceEnv.getDensity()).toInt()
        val colums = context.resources.displayMetrics.widthPixels

        // 计算margin
        val px2 = 2 * (spanCount + 1) * px1
        val px4 = colums - px2
        val px3 = px4 / spanCount * spanCount
        val px = colums - px3
        margin = px / (spanCount + 1) / 2

        // 计算Item大小
        val px5 = 2 * margin * (spanCount + 1)
        val px6 = colums - px5
        itemSize = px6 / spanCount
    }

    companion object {
        private var isFirst = true
        private var bianTi = true
    }
}
