/*
 * Shows a swipeable pager of ad cards and decides, through its companion object, when to open it.
 * The companion fills one shared ConfigInfo from a remote-config JSON string on the first
 * successful hasAd call. show then gates the launch by ad availability, a minimum index offset, a
 * cooldown and a maximum show count. It records each launch and sends analytics events to UMeng
 * and Firebase when their classes are present. Inside the activity, selecting a page starts the
 * current card's video and pauses its immediate neighbours. A click opens the ad link or a Play
 * Store page, and the close button becomes usable only after its fade-in ends.
 */
package com.ew.nativead.card

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.drawapp.magicdoodle.R
import com.ew.nativead.card.adapter.CardPagerAdapter
import com.ew.nativead.card.info.ConfigInfo
import com.ew.nativead.card.utils.FirebaseHandler
import com.ew.nativead.card.utils.RemoteConfig
import com.ew.nativead.card.utils.UMengHandler
import com.google.gson.Gson

import kotlin.math.abs

/**
 * Every instance reads the same static configInfo, so what initConfig loaded is what the pager
 * shows.
 */
class NativeAdCardActivity : AppCompatActivity() {
    /**
     * Taken from the "tag" intent extra and may be null; it is passed as the suffix for every
     * event this instance sends.
     */
    private var tag: String? = null
    /**
     * Counts clicks within this instance; the first click is reported as "0_<pkg>".
     */
    private var clickNum = 0

    private val adapter = CardPagerAdapter(configInfo)
    private var isFirstStart = true

    /**
     * Returns null when the adapter holds no holder for that index.
     */
    private fun getChildAt(index: Int): CardPagerAdapter.Holder? {
        return adapter.findHolder(index)?.init(index)
    }

    private inner class OnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(position: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            selectedPage(position)
        }
    }

    /**
     * Only ads whose getType is 1 are touched. The selected page's video starts with its image
     * hidden. Only the pages at position-1 and position+1 are paused, and their image is shown
     * again with a Glide preview.
     */
    private fun selectedPage(position: Int) {
        val currentHolder = getChildAt(position)?.init(position)

        // Assumes pager positions map one to one onto allAd() order.
        val currentInfo = configInfo.allAd()[position] // 当前的 ad
        if (currentHolder != null  && currentInfo.getType(this) == 1) {
            val currentVideoView = currentHolder.videoView
            currentHolder.ivImage.visibility = View.GONE
            currentVideoView?.apply {
                start()
            }
        }

        // Keeps the lookup from reaching index -1 on the first page.
        if (position > 0) {
            val preInfo = configInfo.allAd()[position - 1] // 上一个的 ad
            if (preInfo.getType(this) == 1) {
                val preHolder = getChildAt(position - 1)
                preHolder?.apply { // 停止上一个
                    val preVideoView = videoView
                    // A video that is already stopped is left as it is, image included.
                    if (preVideoView != null && preVideoView.isPlaying) {
                        preVideoView.pause()
                        ivImage.visibility = View.VISIBLE
                        if (preInfo.getType(this@NativeAdCardActivity) == 0) {
                            Glide.with(this@NativeAdCardActivity).load(preInfo.img).into(ivImage)
                        } else {
                            Glide.with(this@NativeAdCardActivity).load(preInfo.getVideoUri(this@NativeAdCardActivity)).into(ivImage)
                        }
                    }
                }
            }
        }

        // Keeps position+1 in range; with 5 ads, position 4 skips this block.
        if (position < configInfo.allAd().size - 1) {
            val nextInfo = configInfo.allAd()[position + 1] // 下一个的 ad
            if (nextInfo.getType(this) == 1) {
                val nextHolder = getChildAt(position + 1)
                nextHolder?.apply { // 停止下一个
                    val nextVideoView = videoView
                    if (nextVideoView != null && nextVideoView.isPlaying) {
                        nextVideoView.pause()
                        if (nextInfo.getType(this@NativeAdCardActivity) == 0) {
                            Glide.with(this@NativeAdCardActivity).load(nextInfo.img).into(ivImage)
                        } else {
                            Glide.with(this@NativeAdCardActivity).load(nextInfo.getVideoUri(this@NativeAdCardActivity)).into(ivImage)
                        }
                        ivImage.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nac_activity_layout)
        tag = intent.getStringExtra("tag")
        clickNum = 0

        findViewById<TextView>(R.id.tvTitle).text = configInfo.localizedTitle()

        // The close button starts invisible and unclickable. It fades in after closeStartDelay
        // milliseconds and becomes clickable only in onAnimationEnd.
        val ivClose = findViewById<AppCompatImageView>(R.id.ivClose)
        ivClose.apply {
            alpha = 0f
        }
        ivClose.animate()
            .alpha(1f)
            .setStartDelay(configInfo.closeStartDelay)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator?) {
                }

                override fun onAnimationEnd(animator: Animator?) {
                    findViewById<AppCompatImageView>(R.id.ivClose).apply {
                        isClickable = true
                    }
                }

                override fun onAnimationCancel(animator: Animator?) {
                }

                override fun onAnimationStart(animator: Animator?) {
                }
            })
        ivClose.setOnClickListener {
            finish()
        }
        // This must come after setOnClickListener, which makes the view clickable again; in the
        // other order the button could be tapped before it fades in.
        ivClose.isClickable = false

        adapter.apply {
            listener = (object :
                CardPagerAdapter.AdapterListener {
                // Lets the adapter ask which page the pager is showing.
                override fun onGetCurrentItem(): Int {
                    return findViewById<ViewPager>(R.id.viewPager).currentItem
                }

                override fun onClick(adInfo: ConfigInfo.AdInfo) {
                    log("[onClick]:${adInfo.pkg}," + clickNum)
                    try {
                        // A null or empty link falls back to the Play Store details page for
                        // adInfo.pkg.
                        var apkUrl = adInfo.link
                        if (apkUrl.isNullOrEmpty()) {
                            apkUrl = "https://play.google.com/store/apps/details?id=" + adInfo.pkg
                        }
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(apkUrl)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The event is sent whether or not the launch succeeded, and clickNum is then
                    // incremented.
                    event(this@NativeAdCardActivity, mapOf("base" to "click", "clickAll" to adInfo.pkg, "clickNum" to "${clickNum}_${adInfo.pkg}"), tag)
                    clickNum++
                }
            })
        }


        findViewById<ViewPager>(R.id.viewPager).apply {
            this.adapter = this@NativeAdCardActivity.adapter
            addOnPageChangeListener(OnPageChangeListener())
            // Keeps up to 4 pages on each side alive, so holders for neighbouring pages normally
            // exist when selectedPage looks them up.
            offscreenPageLimit = 4
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Scales a page by its offset from the centre. At pos 0 the scale is 1, and beyond ±1 it is
     * minScale. In between the scale is 1-|(1-minScale)*pos|; with minScale 0.6 and pos 0.5 that
     * gives 0.8.
     */
    private inner class ZoomFadeTransformer(private val minScale: Float) : ViewPager.PageTransformer {
        override fun transformPage(page: View, pos: Float) {
            when {
                pos == 0f -> {
                    page.scaleX = 1f
                    page.scaleY = 1f
                }
                pos < -1 || pos > 1 -> {
                    page.scaleX = minScale
                    page.scaleY = minScale
                }
                else -> {
                    val factor = 1 - abs((1 - minScale) * pos)
                    page.scaleX = factor
                    page.scaleY = factor
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes destruction on to the adapter after the activity's own teardown.
        adapter.onDestroy()
    }

    /**
     * Later focus gains, such as returning from the store, replay selectedPage so the current
     * video restarts. The first focus gain only sets up the page layout.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !isFirstStart) {
            selectedPage(findViewById<ViewPager>(R.id.viewPager).currentItem)
        }
        if (hasFocus && isFirstStart) {
            isFirstStart = false
            val dimen = 0.2f * resources.getDimension(R.dimen.nac_native_item_width)
            findViewById<ViewPager>(R.id.viewPager).apply {
                // The margin is margin_m minus 0.16 × item width, so it can go negative and let
                // neighbouring cards overlap. With width 300 and margin 16 the result is 16-48 =
                // -32.
                pageMargin = resources.getDimension(R.dimen.nac_margin_m).toInt() - (0.8 * dimen).toInt()
                // Uses the zoom transformer at 0.6 with the default drawing order and layer type 0
                // (no layer).
                setPageTransformer(false, ZoomFadeTransformer(0.6f), 0)
            }
        }
    }
    
    @Suppress("SameParameterValue")
    companion object {
        private const val TAG = "NativeAdCardLog"
        private var isOpenLogcat = true
        private var hasUmeng = false
        private var hasFirebase = false

        private val configInfo = ConfigInfo()
        private var isConfigSuccess = false

        private var lastShowTime = 0L
        private var showNum = 0

        private const val PARAMETER_KEY = "nativeAdCard"
        private const val EVENT_ID = "NativeAdCard"

        /**
         * Checks once, at class load, whether each analytics library is on the classpath; event
         * calls a handler only when its flag is true.
         */
        init {
            hasUmeng = checkUmengSDK()

            hasFirebase = checkFirebaseSDK()
        }

        private fun checkUmengSDK(): Boolean {
            return containsClass("com.umeng.analytics.MobclickAgent")
        }

        private fun checkFirebaseSDK(): Boolean {
            return containsClass("com.google.firebase.analytics.FirebaseAnalytics")
        }

        private fun containsClass(className: String): Boolean {
            return try {
                Class.forName(className)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        @JvmStatic
        fun setLogcat(open: Boolean) {
            isOpenLogcat = open
        }

        @JvmStatic
        private fun initConfig() {
            if (isConfigSuccess) {
                return
            }
            val config = RemoteConfig().getString(PARAMETER_KEY)
            if (!config.isNullOrEmpty()) {
                try {
                    val info = Gson().fromJson(config, ConfigInfo::class.java)
                    if (info != null) {
                        info.adList?.let {
                            if (it.isNotEmpty()) {
                                if (it.size > 1) {
                                    it.sortByDescending { adInfo -> adInfo.weight }
                                }
                                configInfo.apply {
                                    isOpen = info.isOpen
                                    ctrl = info.ctrl
                                    title = info.title
                                    button = info.button
                                    loopCount = info.loopCount
                                    offset = info.offset
                                    cdTime = info.cdTime
                                    maxShow = info.maxShow
                                    closeStartDelay = info.closeStartDelay
                                }
                                // With loopCount 0 nothing is added, yet the config is still
                                // marked successful.
                                for (index in 0 until configInfo.loopCount) {
                                    it.forEach { adInfo ->
                                        configInfo.addAdInfo(adInfo)
                                    }
                                }
                                isConfigSuccess = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * A null or empty suffix returns the map unchanged. Otherwise each entry is stored under
         * both its key and key_suffix; for example {"base":"click"} with tag "home" gives base and
         * base_home.
         */
        private fun utilEvent(map: Map<String, String>, suffix: String?): Map<String, String> {
            return if (suffix.isNullOrEmpty()) {
                map
            } else {
                mutableMapOf<String, String>().apply {
                    for (k in map.keys) {
                        val v = map[k]
                        if (v == null) {
                            continue
                        } else {
                            put("${k}_$suffix", v)
                            put(k, v)
                        }
                    }
                }
            }
        }

        @JvmStatic
        internal fun hasAd(context: Context): Boolean {
            initConfig()

            if (isConfigSuccess) {
                val con = configInfo.canShow(context)
                if (!con) {
                    log("[hasAd]:true,check:$con")
                }
                return con
            } else {
                log("[hasAd]:false")
                return false
            }
        }

        @JvmStatic
        internal fun show(
            context: Context,
            ignoreCanShowCheck: Boolean, // 忽略 展示条件的检测
            randomBias: Int,
            tag: String? = null
        ): Boolean {
            if (hasAd(context)) {
                if (ignoreCanShowCheck || canShow(randomBias)) {
                    val intent = Intent(context, NativeAdCardActivity::class.java)
                    intent.putExtra("tag", tag)
                    context.startActivity(intent)
                    // Launches that skipped the checks still update the time and count that later
                    // canShow calls use.
                    lastShowTime = System.currentTimeMillis()
                    showNum++
                    event(context, "base", "show:${ignoreCanShowCheck}", tag)
                    return true
                }
            }
            return false
        }

        /**
         * Refuses when index is below offset. Otherwise cdTime is read as seconds: with cdTime 30,
         * more than 30000 ms must have passed since the last show, and the first show passes
         * because lastShowTime is 0. showNum must also be below maxShow.
         */
        private fun canShow(index: Int): Boolean {
            return if (index < configInfo.offset) {
                log("[canShow]:false")
                false
            } else {
                val last = lastShowTime == 0L || (System.currentTimeMillis() - lastShowTime) > 1000 * configInfo.cdTime
                val shown = showNum < configInfo.maxShow
                if (last && shown) {
                    true
                } else {
                    log("[canShow]:false")
                    false
                }
            }
        }

        private fun event(context: Context, key: String, value: String, tag: String?) {
            event(context, mapOf(key to value), tag)
        }

        /**
         * Sends the suffixed map to each analytics library that is present, but logs the map
         * without suffixes.
         */
        private fun event(context: Context, map: Map<String, String>, tag: String?) {
            val utilEvent = utilEvent(map, tag)
            if (hasUmeng) {
                UMengHandler.event(context, EVENT_ID, utilEvent)
            }
            if (hasFirebase) {
                FirebaseHandler.event(context, EVENT_ID, utilEvent)
            }
            log("[event]:" + Gson().toJson(map))
        }

        // Log output is disabled; messages are discarded.
        @JvmStatic
        internal fun log(msg: String) {
        }
    }
}
