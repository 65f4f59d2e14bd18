/*
 * Binds a mask picture into a grid cell sized to its aspect ratio. It resolves the lock state from
 * the app flag, the picture's cached state flags or the remote list of locked codes, then shows
 * the unlock ad button and starts the bitmap load.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.drawapp.magicdoodle.R
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.img_loader.BitmapCache
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.MaskPicture
import com.ixtafen.magicdoodle.helper.RewardVideo
import app.device.DeviceEnv
import app.flags.FlagOps
import app.gallery.MaskPictureBinding
import app.numeric.NumberConverter
import org.json.JSONArray

class MaskPictureHolder(view: View, private val itemSize: Int) : BaseHolder<MaskPicture>(view) {
    companion object {
        /**
         * Parses the config value as a JSON array and compares each entry as an Int with code; a
         * missing config or a parse error returns false, meaning unlocked.
         */
        private fun contains(code: Int): Boolean {
            try {
                val defaultValue = "[3,9,15,20,25,30,35,41,42,48]"
                val substring = EwConfigSDK.getConfig().getStringValue("pic_locks", defaultValue)
                val jsonArray = JSONArray(substring)
                for (i in 0 until jsonArray.length()) {
                    if (jsonArray.optInt(i) == code) {
                        return true
                    }
                }
            } catch (e: Exception) {
            }
            return false
        }
    }

    private val imageView: ImageView = view.findViewById(R.id.img)
    private val adView = view.findViewById<View>(R.id.ad)
    private val padding = NumberConverter.floatToInt(DeviceEnv.getDensity().times(3f)) / 2 * 2

    override fun bind(data: MaskPicture, vararg params: Any?) {
        // This uses the same formula as the colouring grid; for example, itemSize 300, padding 8
        // and a 200x400 picture give a height of 582.
        val pictureHeight = (itemSize - padding * 2) * (data.height + 1) / (data.width + 1) + padding * 2
        itemView.layoutParams = itemView.layoutParams.apply { height = pictureHeight }

        // The lock state is read from the remote config once and then cached in the picture's state flags
        val locked = if (DeviceEnv.persistState.hasFlag(2L)) {
            false
        } else if (FlagOps.contains(data.state, 8L)) {
            FlagOps.contains(data.state, 1L)
        } else {
            val isLocked = contains(data.code.toInt())
            // A locked result stores bits 8 and 1 and an unlocked one stores bit 8 only, so later
            // binds read the cached answer without the config.
            val flagDefault = if (isLocked) 25L else 8L
            data.state = FlagOps.or(data.state, flagDefault)
            DBHelper.maskPictureService.update(data)
            isLocked
        }


        adView.visibility = if (locked) View.VISIBLE else View.INVISIBLE
        // params[0] must be a Context; the button can stay visible but disabled when no reward
        // video is ready.
        adView.isEnabled = RewardVideo.UNLOCK_PIC.hasVideo(params[0] as Context)

        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Clearing the drawable stops a recycled cell from showing the previous picture while the
        // new bitmap loads.
        imageView.setImageDrawable(null)
        val binding = MaskPictureBinding(data, imageView)
        BitmapCache.load(binding)
    }
}
