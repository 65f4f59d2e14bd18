/*
 * Base class for interstitial ads: it gates showing behind a minimum interval and can put a dialog
 * in front of the ad. It also turns provider callbacks into analytics events, listener
 * notifications and a result callback. Subclasses supply loading, display, readiness and reset.
 * The base calls showProviderAd from showInterstitial, and calls resetState after close, failure
 * or a retry delay. lastShowTime sits in the companion, so every instance shares one interval
 * clock. The callback stored by showInterstitial is invoked with true on close or false on
 * failure, then set to null.
 */
package com.ixtafen.ad.base

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.dialog.SimpleDialogCreator
import com.ixtafen.dialog.StateDialogFragment
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool
import com.ixtafen.util.ThreadUtil
import log.AdLogHub as LogProvider
import java.util.concurrent.TimeUnit

/**
 * 插屏广告基类，维护加载、展示、重试调度与统计上报流程。
 * Base class for interstitial loading, display, retry scheduling, and reporting.
 */
abstract class AdInterstitial(protected var activity: FragmentActivity) {

    /**
     * Set by showInterstitial and cleared by reportClose or reportFailed right after it is
     * invoked, so one show produces one result.
     */
    protected var callback: ((Boolean) -> Unit)? = null
    /**
     * Creation time, used as the start point for the fill delay in reportLoaded; the request event
     * measures it against AdManager.initTime.
     */
    private val createdAt = System.currentTimeMillis()

    /**
     * Drives the backoff in scheduleRetry; reportLoaded sets it back to zero.
     */
    private var retryCount = 0
    private var dialogFragment: StateDialogFragment? = null

    init {
        // The block logs the request delay in whole seconds: an instance created 12,500 ms after
        // AdManager.initTime reports amount 12.
        AdManager.adSpState.addFlagIfAbsent(4L) {
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "amount" to ((createdAt - AdManager.initTime) / 1000).toInt(),
                ))
            }
            true
        }
    }

    companion object {
        /**
         * Shared by all instances; starting at 0 means the first limited call passes the interval
         * check unless the configured limit is negative.
         */
        private var lastShowTime = 0L
    }

    /**
     * Dismisses the held dialog on the UI thread if it is showing, then replaces it; passing null
     * only dismisses and clears.
     */
    fun setDialogFragment(dialogFragment: StateDialogFragment?){
        this.dialogFragment?.takeIf { it.isShowing() }?.let {
            ThreadUtil.runOnUiThread { it.dismissDialog() }
        }
        this.dialogFragment = dialogFragment
    }

    /**
     * limit 为 true 时受展示间隔限制，间隔未到返回 null。
     * When limit is true the minimum show interval applies; returns null if it has not elapsed.
     */
    fun tryShow(activity: FragmentActivity?, limit: Boolean, callback: ((Boolean) -> Unit)?): Boolean? {
        if (!limit) {
            if (isReady()) {
                LogProvider.logger?.log("Interstitial", "展示插屏")
                showInterstitial(activity, callback)
                return true
            }
            LogProvider.logger?.log("Interstitial", "插屏未加载")
            return false
        } else {
            val interstitialLimitTime: Int =
                EwConfigSDK.getIntValue(AdConfigKeys.ewInterstitialTimeLimited, 30)
            // A negative limit makes every limited call return null. With the default of 30, a
            // call 25 s after lastShowTime gives 25000 <= 30000 and returns null, while a call at
            // 31 s goes on.
            if (interstitialLimitTime < 0 || System.currentTimeMillis() - lastShowTime <= interstitialLimitTime * 1000) {
                LogProvider.logger?.log("Interstitial", "插屏间隔时间低于${interstitialLimitTime}秒")
                return null
            } else if (isReady()) {
                // Stamped before showing, so a second limited call inside the window returns null
                // even before reportShown runs.
                lastShowTime = System.currentTimeMillis()
                // Prefers the fragment factory and falls back to wrapping the plain dialog
                // factory's result; a null activity yields no dialog.
                val dialogCreator: StateDialogFragment? = activity?.let {
                    AdCreator.getFragmentFactory()?.invoke(it)
                        ?: AdCreator.getDialogFactory()?.invoke(it)?.let { dialog ->
                            SimpleDialogCreator.create(dialog, it.supportFragmentManager)
                        }
                }
                if (dialogCreator != null) {
                    // With a dialog, the method returns true at once, while the ad is shown 3 s
                    // later and the dialog is stored at the same moment. At 6 s the dialog is
                    // dismissed if it is showing and then dropped.
                    ThreadUtil.postDelayed({
                        showInterstitial(activity, callback)
                        setDialogFragment(dialogCreator)
                    }, 3000)
                    ThreadUtil.postDelayed({
                        clearDialogFragment()
                    }, 6000)
                } else {
                    showInterstitial(activity, callback)
                }
                LogProvider.logger?.log("Interstitial", "展示插屏")
                return true
            } else {
                LogProvider.logger?.log("Interstitial", "插屏未加载")
                return false
            }
        }

    }

    /**
     * Same as setDialogFragment(null).
     */
    fun clearDialogFragment(){
        setDialogFragment(null)
    }

    /**
     * limit 为 true 时受展示间隔限制，间隔未到返回 null。
     * When limit is true the minimum show interval applies; returns null if it has not elapsed.
     */
    fun checkReady(limit: Boolean): Boolean? {
        // Uses the same interval gate as tryShow, but neither shows anything nor stamps
        // lastShowTime.
        if (!limit) {
            val isReady = isReady()
            LogProvider.logger?.log("Interstitial", "插屏${if (isReady) "已" else "未"}加载")
            return isReady
        } else {
            val interstitialLimitTime: Int =
                EwConfigSDK.getIntValue(AdConfigKeys.ewInterstitialTimeLimited, 30)
            if (interstitialLimitTime < 0 || System.currentTimeMillis() - lastShowTime <= interstitialLimitTime * 1000) {
                LogProvider.logger?.log("Interstitial", "插屏间隔时间低于${interstitialLimitTime}秒")
                return null
            } else {
                val isReady = isReady()
                LogProvider.logger?.log("Interstitial", "插屏${if (isReady) "已" else "未"}加载")
                return isReady
            }
        }
    }

    /**
     * 当前插屏资源是否已准备完成，可直接展示。
     * Checks whether interstitial content is ready for display.
     */
    fun isReady() = AdManager.skipAd || isProviderLoaded()

    /**
     * 插屏被点击时的回调。
     * Called when the interstitial is clicked.
     */
    fun reportClick(adProvider: String?){
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_click", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown"),
            ))
        }
        AdCreator.adListener?.onAdClicked(adProvider, AdType.INTERSTITIAL)
    }

    /**
     * 插屏关闭或播放完毕后的回调，重置状态并通知监听。
     * Reports completion of an interstitial session and resets internal state.
     */
    fun reportClose(adProvider: String?){
        // Stamped again on close, so the interval is counted from when the ad went away rather
        // than from when it appeared.
        lastShowTime = System.currentTimeMillis()
        AdCreator.adListener?.onAdClosed(adProvider, AdType.INTERSTITIAL)
        AdManager.adStateNotifier.notifyListeners {
            onAdShowingChanged(AdType.INTERSTITIAL, false)
        }
        callback?.invoke(true)
        callback = null
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_ok", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown"),
            ))
            // Removes the ad_id default event parameter, only when analytics are enabled.
            EwEventSDK.getEventLogger().removeDefaultEventParameters(activity, "ad_id")
        }
        // Runs after the listeners and the callback have been notified.
        resetState()
    }

    abstract fun destroy(activity: FragmentActivity)

    /**
     * 绑定新的 Activity 后调用。
     * Called after a new activity has been attached.
     */
    abstract fun loadAd2(activity: FragmentActivity)

    /**
     * 插屏加载失败后按指数退避安排下一次重试。
     * Schedules a retry for interstitial loading using an exponential backoff strategy.
     */
    fun scheduleRetry() {
        // The delay is 2 shl n seconds with n capped at 6: the first retry waits 4 s, the second 8
        // s, and the sixth and later 128 s. This method only schedules resetState; it does not
        // load anything itself.
        retryCount++
        val millis = TimeUnit.SECONDS.toMillis(2L shl retryCount.coerceAtMost(6))
        ThreadUtil.postDelayed({
            resetState()
        }, millis)
    }

    /**
     * 插屏加载完成后的回调，统计并重置重试信息。
     * Reports successful completion of load and clears retry counters.
     */
    fun reportLoaded(){
        // The fill delay is measured from this instance's creation: a load that completes 7,900 ms
        // after construction reports amount 7.
        AdManager.adSpState.addFlagIfAbsent(8L) {
            val second = ((System.currentTimeMillis() - createdAt) / 1000).toInt()
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_counting",  mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.INTERSTITIAL.value,
                    "amount" to second,
                ))
            }
            true
        }

        AdManager.adNotifier.notifyListeners {
            onAdLoaded(AdType.INTERSTITIAL)
        }
        AdCreator.adListener?.onAdLoaded(null, AdType.INTERSTITIAL)
        // A successful load restarts the backoff, so the next failure waits 4 s again.
        retryCount = 0
    }

    /**
     * 展示渠道广告，由具体实现完成。
     * Executes the provider-specific interstitial display flow.
     */
    protected abstract fun showProviderAd(activity: FragmentActivity?)

    /**
     * 收到渠道收益回调时上报并埋点。
     * Receives revenue callbacks from providers and forwards them to analytics.
     */
    fun reportRevenue(
        adProvider: String,
        adValue: Double,
        adCurrency: String,
        adUnit: String,
        rawData: Any?,
    ){
        // The listener is notified even when analytics are disabled; only the event log depends on
        // isEnabled.
        AdCreator.adListener?.onAdRevenue(AdType.INTERSTITIAL, adProvider, adValue, adCurrency, adUnit, rawData)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_revenue", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to adProvider,
                "revenue" to adValue,
                "ad_currency" to adCurrency
            ))
        }
    }

    /**
     * 插屏关闭、失败或重试时调用。
     * Invoked after the interstitial closes, fails, or when a retry is due.
     */
    abstract fun resetState()

    /**
     * 插屏展示时的回调。
     * Called when the interstitial is shown.
     */
    fun reportShown(adProvider: String?) {
        lastShowTime = System.currentTimeMillis()
        // Counts every reported show, including the simulated inner_test ones.
        AdManager.interstitialShowCount.value++
        AdCreator.adListener?.onAdShown(adProvider, AdType.INTERSTITIAL)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_show", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown"),
            ))
        }
    }

    /**
     * 展示插屏；跳过广告时以模拟对话框代替。
     * Shows the interstitial, or a simulated dialog when ads are skipped.
     */
    fun showInterstitial(activity: FragmentActivity?, callback: ((Boolean) -> Unit)?) {
        this.callback = callback
        // In skip mode the show is reported at once and a local dialog stands in for the ad. Its
        // activity falls back to the pooled curActivity. If no activity is found, reportClose runs
        // straight away, so the callback still receives true.
        if (AdManager.skipAd) {
            reportShown("inner_test")
            (activity ?: StatePool.get("curActivity") as? FragmentActivity)?.let {
                // Not cancelable, and the key listener consumes every key, so only the positive
                // button can close it and trigger reportClose.
                AlertDialog.Builder(it)
                    .setTitle("广告")
                    .setMessage("模拟广告流程")
                    .setPositiveButton("关闭"){ _, _ ->
                        reportClose("inner_test")
                    }
                    .setCancelable(false)
                    .setOnKeyListener { _, _, _ ->
                        true
                    }
                    .show()

            }?:reportClose("inner_test")

        } else {
            showProviderAd(activity)
        }
    }

    /**
     * 上报渠道失败并重置状态。
     * Handles failures reported by the ad provider.
     */
    fun reportFailed(adProvider: String?){
        // Reset happens before the callback receives false, so any code the callback runs sees the
        // cleared state.
        resetState()
        callback?.invoke(false)
        callback = null
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_error", mapOf(
                "ad_type" to AdType.INTERSTITIAL.value,
                "ad_provider" to (adProvider ?: "unknown"),
            ))
        }
    }

    /**
     * 绑定新的 Activity。
     * Binds a new activity instance.
     */
    fun attachActivity(activity: FragmentActivity) {
        // Replaces the activity used for events and dialogs, then lets the subclass load against
        // it.
        this.activity = activity
        loadAd2(this.activity)
    }

    /**
     * 部分渠道依赖的插屏资源是否就绪，由具体适配器返回。
     * Reports whether the provider-specific interstitial resource is ready.
     */
    protected abstract fun isProviderLoaded(): Boolean

}
