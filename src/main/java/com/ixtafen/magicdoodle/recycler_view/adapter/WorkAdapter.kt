/*
 * Lists Work records in a two-column grid of square image cells sized from the screen width, and
 * each WorkHolder reports its clicks to this adapter. updateList loads the list from
 * DBHelper.workService; init calls it, and callers can call it again to reload. When the version
 * code is below 94 and persist flag 1 is set, updateList also adopts png images as new works,
 * drops works flagged 16 and sorts by update time. It always ends by refreshing the whole list.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceEnv
import app.flags.FlagOps
import app.numeric.NumberConverter
import app.ui.drawable.GradientStripeDrawable
import com.ixtafen.ad.base.AdType
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.Work
import com.ixtafen.magicdoodle.recycler_view.holder.WorkHolder
import com.ixtafen.magicdoodle.utils.PreferenceUtils
import com.ixtafen.util.OptList
import com.ixtafen.util.VersionInfo
import java.io.File
import java.io.FilenameFilter
import java.util.Collections

class WorkAdapter(private val context: Context) : BaseAdapter<Work, WorkHolder>() {
    override fun getItemCount(): Int = works.size
    /**
     * This is declared above init so it is already set when init calls updateList, because Kotlin
     * runs initializers and init blocks in textual order.
     */
    private var works: OptList<Work> = OptList()
    override fun getItemViewType(position: Int): Int = works.size
    val itemMargin: Int
    private var columns = 2
    private var worksCount = 0
    private val itemSize: Int

    override fun getItem(position: Int): Work? = works.opt(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkHolder {
        val view = ImageView(context)
        view.background = GradientStripeDrawable()
        view.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize).apply {
            setMargins(itemMargin, itemMargin, itemMargin, itemMargin)
        }
        return WorkHolder(view, itemSize).apply {
            setClickListener(this@WorkAdapter)
        }
    }

    override fun onAdLoaded(adType: AdType) {

    }

    fun getColumns(): Int {
        return columns
    }

    init {
        val row = NumberConverter.roundToInt(6f * DeviceEnv.getDensity())
        val width = context.resources.displayMetrics.widthPixels
        val size = width - 2 * (columns + 1) * row
        val remainder = size % columns
        // Spread the width left over by whole columns evenly as margins
        itemMargin = ((width - (size - remainder)) / (columns + 1)) / 2
        itemSize = (width - 2 * (columns + 1) * itemMargin) / columns
        worksCount = PreferenceUtils.getInt2(context, "work", "worksCount", 0)
        updateList()
    }

    fun updateList() {
        val file: File?
        works = DBHelper.workService.listCustomWork()
        if (VersionInfo.getVersionCode() < 94 && DeviceEnv.persistState.hasFlag(1)) {
            val imagesDir = File(context.filesDir, "images")
            var count = 0
            if (imagesDir.exists()) {
                // Only png images that still have a painting folder of the same name
                val childFiles = imagesDir.listFiles(object : FilenameFilter {
                    override fun accept(dir: File?, name: String?): Boolean {
                        // The stem is the name minus its last four characters, so 12345.png needs
                        // the folder 12345/myPainting.
                        return name != null && name.endsWith("png") && name.length > 4 && File(context.filesDir.getAbsolutePath() + File.separator + name.subSequence(0, name.length - 4) + File.separator + "myPainting").exists()
                    }
                })
                if (childFiles != null) {
                    for (item in childFiles) {
                        val name = item.name
                        // A stem that is not a whole number makes toLong throw
                        // NumberFormatException.
                        val timestamp = name.subSequence(0, name.length - 4).toString().toLong()
                        val hasContents = works.any{it.timestamp==timestamp}
                        if (!hasContents) {
                           // Adopted works get state flags 1 and 4 and reuse the timestamp as
                           // updateTime, which places them in the sort below.
                           val work = Work().apply {
                               state = FlagOps.or(state, 1L)
                               state = FlagOps.or(state, 4L)
                               this.timestamp = timestamp
                               updateTime = timestamp
                           }
                            works.add(0, work)
                            // This works only as a found flag, set to 1 once any image is adopted.
                            count = 1
                        }
                    }
                }
                // With nothing adopted, flag 1 is cleared so later calls skip this scan.
                if (count == 0) {
                    DeviceEnv.persistState.removeFlag(1)
                } else {
                    file = File(context.filesDir, "data")
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                }
            }
            // The loop walks backwards so that removeAt does not shift indices still to visit.
            // Records are deleted from the database only when no image was adopted.
            for (i in works.size - 1 downTo 0) {
                if (FlagOps.contains(works[i].state, 16L)) {
                    val work = works.removeAt(i)
                    if (count == 0) {
                        DBHelper.workService.delete(work)
                    }
                }
            }
            // Newest update first
            Collections.sort(works) { work, work1 ->
                val diff = work1.updateTime - work.updateTime
                // The Long difference is reduced to its sign rather than cast to Int, which could
                // overflow for large gaps.
                if (diff > 0L) 1 else if (diff < 0L) -1 else 0
            }
        }
        notifyDataSetChanged()
    }



}
