/*
 * Supplies ViewPager pages for the ads in configInfo.allAd(), each page being a Holder with a
 * title, a description, an action button, a still image and a looping MediaPlayer drawn into a
 * TextureView. instantiateItem takes a pooled Holder of the ad's type or inflates a new one, then
 * binds the text and image and records it in holderMap by position. destroyItem releases the
 * page's player, detaches its view and returns the Holder to the per-type pool. Holder.init builds
 * a new player whenever it has none, preparing it on a worker thread and starting it only for the
 * page the listener reports as current. The adapter-level onDestroy releases every player still
 * held.
 */
package com.ew.nativead.card.adapter

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.drawapp.magicdoodle.R
import com.ew.nativead.card.info.ConfigInfo

class CardPagerAdapter(private val configInfo: ConfigInfo) : PagerAdapter() {
    /**
     * The default listener ignores clicks and reports page 0 as current; it is read during
     * instantiateItem and again when a player finishes preparing.
     */
    var listener: AdapterListener = object : AdapterListener {
        override fun onClick(info: ConfigInfo.AdInfo) {

        }

        override fun onGetCurrentItem(): Int {
            return 0
        }

    }

    /**
     * Holders currently attached, keyed by pager position; findHolder reads it and destroyItem
     * removes entries.
     */
    private val holderMap = LinkedHashMap<Int, Holder>()

    /**
     * Detached holders pooled by the type from getType; createHolder takes from here before
     * inflating.
     */
    private val holderCacheMap = LinkedHashMap<Int, MutableList<Holder>>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the Holder as the page key, so a view belongs to a page only
        // when it is that holder's itemView.
        return view === (`object` as Holder).itemView
    }


    private fun createHolder(
        type: Int, container: ViewGroup, index: Int
    ): Holder {
        // A pooled holder is taken out of its list and re-initialised with the new index, so it
        // builds a fresh player for the new ad; an empty list falls through to inflation.
        if (holderCacheMap.containsKey(type)) {
            val holders = holderCacheMap[type]
            if (!holders.isNullOrEmpty()) {
                val holder = holders[0]
                holders.remove(holder)
                return holder.init(index)
            }
        }

        val view: View = createLayout(container, type)
        return Holder(view).init(index)
    }


    private fun createLayout(container: ViewGroup, type: Int): View {
        // Both branches inflate the same layout, so the type only affects pooling and which image
        // source is loaded.
        return when (type) {
            0 -> {
                LayoutInflater.from(container.context).inflate(
                    R.layout.nac_item_video_layout, container, false
                )
            }

            else -> {
                LayoutInflater.from(container.context).inflate(
                    R.layout.nac_item_video_layout, container, false
                )
            }
        }
    }

    override fun getCount(): Int {
        return configInfo.allAd().size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val holder: Holder = `object` as Holder
        // The type is read from the ad currently at this position, and the holder is pooled under
        // that type.
        val data = configInfo.allAd()[position]
        // Releasing clears videoView, so the next init builds a new player; the image is shown
        // again so a reused card starts on its still image.
        holder.onDestroy()
        holder.ivImage.visibility = View.VISIBLE
        container.removeView(holder.itemView)
        val type = data.getType(container.context)
        if (holderCacheMap.containsKey(type)) {
            val holders = holderCacheMap[type] ?: mutableListOf()
            holders.add(holder)
            holderCacheMap[type] = holders
        } else {
            val holders = mutableListOf<Holder>()
            holders.add(holder)
            holderCacheMap[type] = holders
        }
        holderMap.remove(position)
    }

    /**
     * Null for positions that are not instantiated or were destroyed.
     */
    fun findHolder(position: Int) = holderMap[position]


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data = configInfo.allAd()[position]
        // The position becomes the holder's index, which init uses to pick the video and to decide
        // whether to autostart.
        val holder =
            createHolder(type = data.getType(container.context), container, position)
        holder.apply {
            holderMap[position] = this
            configInfo.localizedButton()?.let {
                // A label longer than 8 characters, for example 10, is shown at 14sp; shorter
                // labels keep the layout's size.
                if (it.length > 8) {
                    holder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                }
            }
            tvGo.setOnClickListener {
                listener.onClick(data)
            }
            tvTitle.text = data.localizedTitle()
            tvContent.text = data.getSdecs()
            tvGo.text = configInfo.localizedButton()
            // Pages other than the current one start at 60% scale; the current page's scale is
            // left unchanged.
            if (position != listener.onGetCurrentItem()) {
                itemView.scaleY = 0.6f
                itemView.scaleX = 0.6f
            }
            // Type 0 loads data.img; other types give Glide the video URI as the still image shown
            // until rendering starts.
            when (data.getType(container.context)) {
                0 -> {
                    Glide.with(container.context)
                        .load(data.img)
                        .into(holder.ivImage)
                }

                else -> {
                    Glide.with(container.context)
                        .load(data.getVideoUri(container.context))
                        .into(holder.ivImage)
                }
            }
        }
        container.addView(holder.itemView)
        return holder
    }

    inner class Holder(val itemView: View) {


        /**
         * Null before init builds a player and again after onDestroy.
         */
        var videoView: MediaPlayer? = null
        val ivImage: AppCompatImageView = itemView.findViewById(R.id.ivImage)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvGo: TextView = itemView.findViewById(R.id.tvGo)
        /**
         * Nullable because init sets up video only when the layout contains this frame.
         */
        val textureViewLayout: FrameLayout? = itemView.findViewById(R.id.textureViewLayout)

        private inner class SurfaceTextureListener : TextureView.SurfaceTextureListener {

            // Wraps the texture for the player and is released when the texture is destroyed.
            private var surface: Surface? = null
            override fun onSurfaceTextureAvailable(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                surface = Surface(surfaceTexture)
                try {
                    videoView?.setSurface(surface)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {

            }

            // Destroying the texture also releases the player and shows the image again; returning
            // true lets TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                this@Holder.onDestroy()
                this.surface?.release()
                this.surface = null
                ivImage.visibility = View.VISIBLE
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

        }

        /**
         * Does nothing but return the holder when there is no video frame or a player already
         * exists.
         */
        fun init(index: Int): Holder {
            if (textureViewLayout != null && videoView == null) {
                textureViewLayout.removeAllViews()
                val view = TextureView(itemView.context)
                view.surfaceTextureListener =
                    SurfaceTextureListener()
                textureViewLayout.addView(
                    view, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                // The player exists before the texture is available; onSurfaceTextureAvailable
                // attaches the surface once it is.
                videoView = MediaPlayer()
                videoView?.apply {
                    isLooping = true
                }

                videoView?.setOnErrorListener { _, _, _ ->
                    false
                }
                videoView?.setOnPreparedListener {
                    // The still image is hidden once the first video frame renders.
                    it.setOnInfoListener { mp, what, extra ->
                        when (what) {
                            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                                ivImage.visibility = View.GONE
                            }
                        }
                        true
                    }
                    // Only the page that is current when preparation finishes starts playing;
                    // other pages stay prepared but paused, with the image visible.
                    if (index == listener.onGetCurrentItem()) {
                        it.start()
                        ivImage.visibility = View.GONE
                    }
                    it.isLooping = true
                }

                // setDataSource and the blocking prepare run off the calling thread; on failure
                // the trace is printed and the player stays unprepared, so the prepared listener
                // never fires.
                Thread {
                    try {
                        videoView?.setDataSource(
                            itemView.context, configInfo.allAd()[index].getVideoUri(
                                itemView.context
                            )
                        )
                        videoView?.prepare()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }.start()
            }
            return this

        }

        fun onDestroy() {
            // Stopping and releasing run on a new thread. videoView is cleared on the calling
            // thread, before that thread starts.
            val player = videoView ?: return
            videoView = null
            object : Thread() {
                override fun run() {
                    try {
                        if (player.isPlaying) {
                            player.stop()
                        }
                        player.reset()
                        player.release()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
        }

    }

    /**
     * Releases the players of attached holders; pooled holders already had onDestroy in
     * destroyItem, so for them the call returns at once. Emptying both maps makes findHolder
     * return null until pages are instantiated again.
     */
    fun onDestroy() {
        holderMap.values.forEach {
            it.onDestroy()
        }
        holderCacheMap.values.forEach {
            it.forEach {
                it.onDestroy()
            }
        }
        holderMap.clear()
        holderCacheMap.clear()
    }

    /**
     * onGetCurrentItem is read when a page is bound, for its scale, and when its player finishes
     * preparing, for autostart.
     */
    interface AdapterListener {
        fun onClick(info: ConfigInfo.AdInfo)
        fun onGetCurrentItem(): Int
    }
}
