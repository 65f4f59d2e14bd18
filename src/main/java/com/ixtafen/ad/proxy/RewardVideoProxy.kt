/*
 * Wraps reward video checks and display behind a remote boolean config keyed by adId, delegating
 * readiness and display to AdManager and logging the results. Unlike the interstitial proxy,
 * neither method checks for no-ad users. showAd shows only when isRewardVideoReady returns true,
 * and it logs the same three flags, "has_ad", "no_ad" or "cd", with "cd" standing for a
 * switched-off config. When a callback is given, it is wrapped so that reportReward tracks the
 * adjust event before the caller hears about the reward.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdManager
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import log.AdLogHub as LogHolder

open class RewardVideoProxy(private val adId: String, private val adjustEvent: String?) {

    fun reportReward() {
        val log = LogHolder.logHelper.getLogger()
        log?.log("RewardVideo", "获得激励奖励", adId)
        // Tracking happens only when an adjust event name is non-null and non-empty; the log line
        // runs either way.
        if (!adjustEvent.isNullOrEmpty()) {
            EwEventSDK.trackAdjustEvent(adjustEvent)
        }
    }

    fun hasAd(context: Context, defaultSwitch: Boolean = true): Boolean {
        val log = LogHolder.logHelper.getLogger()
        log?.log("RewardVideo", "调用是否有激励", adId)
        var result: Boolean? = null
        // adId doubles as the config key, with defaultSwitch passed along with it; a false result
        // leaves `result` null.
        if (EwConfigSDK.getBooleanValue(adId, defaultSwitch)) {
            result = AdManager.isRewardVideoReady()
        } else {
            LogHolder.logHelper.getLogger()?.log("Interstitial", "在线参数[$adId]关闭激励")
            result = null
        }
        if (AdCreator.isEnabled) {
            val flags = if (result == true) "has_ad"
            else if (result == false) "no_ad"
            else "cd"
            EwEventSDK.getEventLogger().logEvent(context, "ad_btnshow", mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "video"))
        }
        if (result == true) {
            return true
        } else {
            return false
        }
    }

    fun showAd(context: Context, defaultSon: Boolean = true, callback: ((rewarded: Boolean)->Unit)? = null): Boolean {
        val log = LogHolder.logHelper.getLogger()
        log?.log("RewardVideo", "调用展示激励", adId)
        var result: Boolean? = null
        if (EwConfigSDK.getBooleanValue(adId, defaultSon)) {
            // The decision rests only on readiness before the show; the return value does not
            // reflect whether the ad later shows or rewards.
            result = AdManager.isRewardVideoReady()
        } else {
            LogHolder.logHelper.getLogger()?.log("Interstitial", "在线参数[$adId]关闭激励")
            result = null
        }
        // Computed outside the isEnabled check because both branches below log ad_call with it.
        val flags = if (result == true) "has_ad"
        else if (result == false) "no_ad"
        else "cd"
        if (result == true) {
            if (AdCreator.isEnabled) {
                // Added only on the ready path, and never removed within this class.
                EwEventSDK.getEventLogger().addDefaultEventParameters(context, "ad_id", adId)
            }
            if (callback != null) {
                // reportReward runs before the caller's callback, and only when rewarded is true.
                AdManager.showRewardVideoWithCallback { rewarded ->
                    if (rewarded) {
                        reportReward()
                    }
                    callback.invoke(rewarded)
                }
            } else {
                // Without a callback, the no-argument overload is used, so reportReward and its
                // adjust event are not triggered here.
                AdManager.showRewardVideoWithCallback()
            }
            // Here ad_call is logged only when AdCreator.isEnabled is true, as in the other branch.
            if (AdCreator.isEnabled) {
                EwEventSDK.getEventLogger().logEvent(context, "ad_call", mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "video"))
            }
        } else if (AdCreator.isEnabled) {
            EwEventSDK.getEventLogger().logEvent(context, "ad_call", mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "video"))
        }
        if (result == true) {
            return true
        } else {
            return false
        }
    }

}
