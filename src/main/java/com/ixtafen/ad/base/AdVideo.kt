/*
 * Abstract base for a rewarded video ad: a subclass supplies readiness, real display, finishing
 * and teardown, and this class routes each lifecycle event to the AdCreator listener, the
 * AdManager notifiers, the event logger and the caller's callback. The reward state lives in
 * `rewarded`, which onAdRewarded sets and onAdClose reads and then clears, so the callback gets
 * true only if a reward arrived between show and close. With AdManager.skipAd set, show() runs a
 * simulated flow through a dialog instead of showRealAd. Subclasses are expected to call
 * onAdLoaded, onAdShow, onAdRewarded, onAdClick, onAdClose or onAdError as their ad reports
 * events.
 */
package com.ixtafen.ad.base

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StatePool

abstract class AdVideo(protected val activity: Activity) {

    private var loadCount = 0
    protected var callback: ((Boolean) -> Unit)? = null
    private var rewarded: Boolean = false
    private val createdAt = System.currentTimeMillis()

    init {
        // amount is whole seconds from AdManager.initTime to this object's creation, e.g. created
        // 12,500 ms after init gives 12.
        AdManager.adSpState.addFlagIfAbsent(16L) {
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_request",
                    "ad_type" to AdType.VIDEO.value,
                    "amount" to ((createdAt - AdManager.initTime)/1000).toInt()
                ))
            }
            true
        }
    }

    fun hasAd(): Boolean {
        // skipAd makes this true even with nothing loaded, which matches show() taking the
        // simulated path in that mode.
        return AdManager.skipAd || isAdReady()
    }

    protected abstract fun isAdReady(): Boolean

    protected abstract fun showRealAd()

    fun show(callback: ((Boolean) -> Unit)?) {
        // Stored before branching so that the later onAdClose or onAdError can invoke it and then
        // clear it.
        this.callback = callback
        if (AdManager.skipAd) {
            onAdShow("inner_test")
            (StatePool.get("curActivity") as? FragmentActivity)?.let {
                AlertDialog.Builder(it)
                    .setTitle("广告")
                    .setMessage("模拟广告流程")
                    .setPositiveButton("关闭") { _, _ ->
                        onAdRewarded("inner_test")
                        onAdClose("inner_test")
                    }
                    .setNegativeButton("中断") { _, _ ->
                        onAdClose("inner_test")
                    }
                    .setCancelable(false)
                    .setOnKeyListener { _, _, _ -> true }
                    .show()
            } ?: run {
                onAdRewarded("inner_test")
                onAdClose("inner_test")
            }
        } else {
            showRealAd()
        }
    }

    fun onAdClick(adProvider: String?) {
        AdCreator.adListener?.onAdClicked(adProvider, AdType.VIDEO)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_click", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")
            ))
        }
    }

    fun onAdClose(adProvider: String?) {
        // Snapshot taken because `rewarded` is reset below, while the listeners and the
        // ad_ok/ad_cancel choice still need this value.
        val isRewarded = rewarded
        callback?.invoke(isRewarded)
        // Cleared so that a later close or error for the same show does not invoke the caller
        // again.
        callback = null
        AdManager.adStateNotifier.notifyListeners { onAdClosed(AdType.VIDEO, isRewarded) }
        rewarded = false
        if (AdCreator.isEnabled) {
            if (isRewarded) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_ok", mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (adProvider ?: "unknown")
                ))
            } else {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_cancel", mapOf(
                    "ad_type" to AdType.VIDEO.value,
                    "ad_provider" to (adProvider ?: "unknown")
                ))
            }
        }
        AdCreator.adListener?.onAdClosed(adProvider, AdType.VIDEO)
        // Runs last, after the callback, notifiers and logging have seen the close.
        onAdFinished()
    }

    abstract fun onAdFinished()

    fun onAdLoaded(adProvider: String?) {
        AdManager.adSpState.addFlagIfAbsent(32L) {
            // Integer division truncates, e.g. a fill 4,900 ms after construction gives 4.
            val duration = ((System.currentTimeMillis() - createdAt) / 1000).toInt()
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(activity, "ad_counting", mapOf(
                    "target_key" to "ad_fill",
                    "ad_type" to AdType.VIDEO.value,
                    "amount" to duration
                ))
            }
            true
        }
        AdManager.adNotifier.notifyListeners { onAdLoaded(AdType.VIDEO) }
        AdCreator.adListener?.onAdLoaded(adProvider, AdType.VIDEO)
        loadCount = 0
    }

    fun onAdRewarded(adProvider: String?) {
        AdCreator.adListener?.onAdRewarded(adProvider, AdType.VIDEO)
        // Counts every reward event, including the simulated ones from skipAd mode.
        AdManager.rewardShowCount.value += 1
        rewarded = true
    }

    fun onAdShow(adProvider: String?) {
        // Reset at show time so that a flag left over from an earlier cycle cannot turn this show
        // into a rewarded close.
        rewarded = false
        AdCreator.adListener?.onAdShown(adProvider, AdType.VIDEO)
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_show", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")
            ))
        }
    }

    fun onAdError(adProvider: String?) {
        // The error path hands false to the callback and calls onAdFinished, but unlike onAdClose
        // it does not notify adStateNotifier or the adListener.
        callback?.invoke(false)
        callback = null
        onAdFinished()
        if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(activity, "ad_error", mapOf(
                "ad_type" to AdType.VIDEO.value,
                "ad_provider" to (adProvider ?: "unknown")
            ))
        }
    }

    abstract fun destroy()

    companion object {

    }

}
