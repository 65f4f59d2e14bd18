/*
 * Serves as the base for splash ads. Subclasses supply load, isLoaded and showAd, and call the
 * onAd* methods as their ad reports events. Those methods forward to AdCreator.adListener and log
 * analytics only while AdCreator.isEnabled. showSplash stores one pending callback. onAdCompleted
 * or onAdFailed invokes it once and clears it, and both trigger a new load. With AdManager.skipAd
 * set, a dialog simulates the whole flow on the current activity.
 */
package com.ixtafen.ad.base

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.util.ThreadUtil
import java.util.concurrent.TimeUnit

abstract class AdSplash(context: Context) {
    protected var context: Context = context
        private set
    private val startTime: Long = System.currentTimeMillis()
    protected var callback: ((show: Boolean) -> Unit)? = null
    private var retryCount = 0

    /**
     * Guarded by bit 256 of adSpState. The lambda logs whole seconds from AdManager initialization
     * to this object's creation. For example, an init at 10000 ms and a start at 13500 ms give 3.
     * If initialize never ran, initTime is 0, so the amount becomes seconds since the epoch.
     */
    init {
        AdManager.adSpState.addFlagIfAbsent(256L) {
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(
                    context,
                    "ad_counting",
                    mapOf(
                        "target_key" to "ad_request",
                        "ad_type" to AdType.SPLASH.value,
                        "amount" to ((startTime - AdManager.initTime) / 1000).toInt()
                    )
                )
            }
            true
        }
    }

    abstract fun load()
    protected abstract fun isLoaded(): Boolean
    abstract fun showAd()

    /**
     * skipAd makes this true even when nothing is loaded, so showSplash takes the simulated path.
     */
    fun isReady(): Boolean {
        return AdManager.skipAd || isLoaded()
    }

    /**
     * The callback is cleared after use, so a second completion cannot report twice. load then
     * prepares the next ad.
     */
    fun onAdCompleted(adProvider: String?) {
        callback?.invoke(true)
        callback = null
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(
                context,
                "ad_ok",
                mapOf("ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown"))
            )
            EwEventSDK.getEventLogger().removeDefaultEventParameters(context, "ad_id")
        }
        load()
    }

    /**
     * Reloading starts before the failure is reported, then the pending callback gets false and is
     * cleared.
     */
    fun onAdFailed(adProvider: String?) {
        load()
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(
                context,
                "ad_error",
                mapOf("ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown"))
            )
        }
        callback?.invoke(false)
        callback = null
    }

    fun onAdClicked2(adProvider: String?) {
        AdCreator.adListener?.onAdClicked(adProvider, AdType.SPLASH)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(
                context,
                "ad_click",
                mapOf("ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown"))
            )
        }
    }

    fun onAdShown(adProvider: String?) {
        // 展示调用计数器递增
        AdManager.splashShowCount.apply { value++ }
        AdCreator.adListener?.onAdShown(adProvider, AdType.SPLASH)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(
                context,
                "ad_show",
                mapOf("ad_type" to AdType.SPLASH.value, "ad_provider" to (adProvider ?: "unknown"))
            )
        }
    }

    fun onAdRevenue(adProvider: String, adValue: Double, adCurrency: String, adUnit: String, rawData: Any?) {
        AdCreator.adListener?.onAdRevenue(AdType.SPLASH, adProvider, adValue, adCurrency, adUnit, rawData)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(
                context, "ad_revenue",
                mapOf(
                    "ad_type" to AdType.SPLASH.value,
                    "ad_provider" to adProvider,
                    "revenue" to adValue,
                    "ad_currency" to adCurrency
                )
            )
        }
    }

    fun onAdLoaded2() {
        // Bit 512 limits this to the first fill. The amount is whole seconds since this object was
        // created, not since initialization.
        AdManager.adSpState.addFlagIfAbsent(512L) {
            val time = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(
                    context,
                    "ad_counting",
                    mapOf(
                        "target_key" to "ad_fill",
                        "ad_type" to AdType.SPLASH.value,
                        "amount" to time
                    )
                )
            }
            true
        }
        AdCreator.adListener?.onAdLoaded(null, AdType.SPLASH)
        // Resetting the counter lets the next failure streak start again at the shortest delay.
        retryCount = 0
    }

    /**
     * The delay is 2 shl min(retryCount, 6) seconds. The first retry waits 4 s, the second 8 s,
     * and the sixth and later retries wait 128 s.
     */
    protected fun scheduleRetry() {
        retryCount += 1
        // 重试间隔按2的幂递增，最多128秒
        ThreadUtil.postDelayed(
            { load() },
            TimeUnit.SECONDS.toMillis(2L shl retryCount.coerceAtMost(6))
        )
    }

    /**
     * When not ready, this returns false and neither stores nor invokes the callback. Otherwise
     * the callback is stored before showing, so the onAd* completion methods can answer it.
     */
    fun showSplash(callback: ((show: Boolean) -> Unit)?): Boolean {
        if (isReady()) {
            this.callback = callback
            if (AdManager.skipAd) {
                onAdShown("inner_test")
                val activity = StatePool.get("curActivity")
                // The dialog cannot be cancelled, and its key listener consumes every key, back
                // included. Only the button ends the flow through onAdCompleted. Without a
                // FragmentActivity, completion is reported at once.
                if (activity is FragmentActivity) {
                    // The dialog is built on the current activity, not the splash context.
                    AlertDialog.Builder(activity)
                        .setTitle("广告")
                        .setMessage("模拟广告流程")
                        .setPositiveButton("关闭"
                        ) { _, _ -> onAdCompleted("inner_test") }
                        .setCancelable(false)
                        .setOnKeyListener { _: DialogInterface?, _: Int, _: KeyEvent? -> true }.show()
                } else {
                    onAdCompleted("inner_test")
                }
            } else {
                showAd()
            }
            return true
        }
        return false
    }

    companion object
}
