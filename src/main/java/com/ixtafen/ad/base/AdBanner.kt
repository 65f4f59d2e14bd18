/*
 * Shows a banner through subclasses and reports its lifecycle as analytics events. show() checks
 * the no-ad callback and the remote switch first, then asks the subclass to display. The subclass
 * loads the ad and calls the protected on* callbacks. showRequested ties these together: a load
 * counts as a shown ad only while a show request is active. Failed loads schedule reload() with a
 * growing delay, and a successful load resets that delay. Events go to the event logger only when
 * AdCreator.isEnabled, while the listener calls do not depend on it.
 */
package com.ixtafen.ad.base

import android.app.Activity
import android.view.ViewGroup
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.util.ThreadUtil
import log.AdLogHub as AdDebugger
import java.util.concurrent.TimeUnit

abstract class AdBanner(private val activity: Activity) {

    /**
     * startTime is set when the class loads and is shared by every instance, so all durations are
     * measured from the first use of any banner.
     */
    companion object {
        val startTime = System.currentTimeMillis()
    }

    init {
        // The request event is tied to flag 1L in AdManager.adSpState. Its amount is whole seconds
        // from AdManager.initTime to class load, so 3500 ms truncates to 3.
        AdManager.adSpState.addFlagIfAbsent(1L) {
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.BANNER.value,
                    "amount" to ((startTime - AdManager.initTime) / 1000).toInt()))
            }
            true
        }
    }

    /**
     * Stays true from show() until hideBanner(). It decides whether onAdLoaded also counts and
     * reports a show.
     */
    private var showRequested = false
    /**
     * Drives the retry delay. It is reset to 0 on every successful load.
     */
    private var errorCount = 0

    fun show(parent: ViewGroup?, gravity: Int) {
        if (AdCreator.noAdCallback()) {
            AdDebugger.logger?.log("Banner", "请求展示banner", "无广告用户，不展示")
            return
        }
        val key = AdConfigKeys.ewBannerSwitch
        // The remote switch defaults to true, so banners show when the value is missing.
        if (EwConfigSDK.getBooleanValue(key, true)) {
            AdDebugger.logger?.log("Banner", "请求展示banner", "加载展示中...")
            showRequested = true
            display(parent, gravity)
        } else {
            AdDebugger.logger?.log("Banner", "请求展示banner", "在线参数[$key]关闭Banner")
        }
    }

    fun hideBanner(parent: ViewGroup? = null) {
        // Cleared before hiding, so a load that finishes after this is not reported as shown.
        showRequested = false
        hide(parent)
    }

    abstract fun reload()

    abstract fun destroy()


    protected fun getActivity(): Activity {
        return activity
    }

    protected abstract fun display(parent: ViewGroup?, gravity: Int)
    protected abstract fun hide(parent: ViewGroup?)


    private fun retry() {
        // Exponential backoff: 4s after the first error, capped at 128s
        val delay = TimeUnit.SECONDS.toMillis(2L shl errorCount.coerceAtMost(6))
        ThreadUtil.postDelayed({ reload() }, delay)
    }

    protected fun onAdLoaded(provider: String?) {
        // The fill event uses flag 2L. Its amount is whole seconds since startTime.
        AdManager.adSpState.addFlagIfAbsent(2L) {
            val duration = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.BANNER.value,
                    "amount" to duration))
            }
            true
        }
        AdCreator.adListener?.onAdLoaded(provider, AdType.BANNER)
        if (showRequested) {
            AdManager.bannerShowCount.value = AdManager.bannerShowCount.value.toInt() + 1

            AdCreator.adListener?.onAdShown(provider, AdType.BANNER)
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_show", mapOf(
                    "ad_type" to AdType.BANNER.value,
                    "ad_provider" to (provider ?: "unknown")))
            }
        }
        errorCount = 0
    }

    protected fun onPaidEvent(adProvider: String, revenueUSD: Double, adCurrency: String, adUnit: String, adUnitId: Any?) {
        AdCreator.adListener?.onAdRevenue(AdType.BANNER, adProvider, revenueUSD, adCurrency, adUnit, adUnitId)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_revenue", mapOf(
                "ad_type" to AdType.BANNER.value,
                "ad_provider" to adProvider,
                "revenue" to revenueUSD,
                "ad_currency" to adCurrency))
        }
    }

    protected fun onAdImpression(provider: String?) {

    }

    /**
     * Each error schedules another reload(), so retries continue until a load succeeds, with the
     * delay capped.
     */
    protected fun onAdError(provider: String?) {
        errorCount++
        retry()
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_error", mapOf(
                "ad_type" to AdType.BANNER.value,
                "ad_provider" to (provider ?: "unknown")))
        }
    }

    protected fun onAdClicked(provider: String?) {
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_click", mapOf(
                "ad_type" to AdType.BANNER.value,
                "ad_provider" to (provider ?: "unknown")))
        }
        AdCreator.adListener?.onAdClicked(provider, AdType.BANNER)
    }


}
