/*
 * Gates interstitial checks and display behind a no-ad-user check and a remote boolean config
 * keyed by adId, then delegates to AdManager and logs the outcome. Both methods hold a three-state
 * result: true logs "has_ad", false logs "no_ad", and null, meaning the config switch was off,
 * logs "cd"; only true returns true. showAd attaches adId as a default event parameter before
 * showing and removes it when the show does not succeed, and on success it tracks the adjust event
 * if one is set.
 */
package com.ixtafen.ad.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ixtafen.ad.base.AdCreator
import com.ixtafen.ad.base.AdManager
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import log.AdLogHub as LogHolder

open class InterstitialAdProxy(private val adId: String, private val adjustEvent: String?) {

    fun hasAd(context: Context, checkTime: Boolean = false, tag: String? = null, ignoreNoAd: Boolean = false, defaultSwitch: Boolean = true): Boolean {
        val log = LogHolder.logHelper.getLogger()
        log?.log("Interstitial", "调用是否有插屏", adId)
        // ignoreNoAd skips the no-ad-user check; when noAdCallback reports true, the method
        // returns false before any event is logged.
        if (!ignoreNoAd && AdCreator.noAdCallback.invoke()) {
            LogHolder.logHelper.getLogger()?.log("Interstitial", "无广告用户，返回无")
            return false
        }
        var result: Boolean? = null
        // adId also serves as the config key, with defaultSwitch passed along with it; a false
        // result leaves `result` null.
        if (EwConfigSDK.getBooleanValue(adId, defaultSwitch)) {
            result = AdManager.isInterstitialReady(checkTime, tag)
        } else {
            LogHolder.logHelper.getLogger()?.log("Interstitial", "在线参数[$adId]关闭插屏")
            result = null
        }
        if (AdCreator.isEnabled) {
            // e.g. config on and AdManager reporting not ready gives "no_ad", while config off
            // gives "cd" whatever the ad state.
            val flags = if (result == true) "has_ad"
            else if (result == false) "no_ad"
            else "cd"
            EwEventSDK.getEventLogger().logEvent(context, "ad_btnshow", mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "interstitial"))
        }
        if (result == true) {
            return true
        } else {
            return false
        }
    }

    fun showAd(context: Context, checkTime: Boolean = false, tag: String? = null, ignoreNoAd: Boolean = false, defaultSon: Boolean = true, callback: ((rewarded: Boolean)->Unit)? = null): Boolean {
        val log = LogHolder.logHelper.getLogger()
        log?.log("Interstitial", "调用请求展示插屏", adId)
        if (!ignoreNoAd && AdCreator.noAdCallback.invoke()) {
            LogHolder.logHelper.getLogger()?.log("Interstitial", "无广告用户，不展示")
            return false
        }
        if (AdCreator.isEnabled) {
            // Added before the show, so events logged while the ad displays can carry this ad_id.
            EwEventSDK.getEventLogger().addDefaultEventParameters(context, "ad_id", adId)
        }
        var result: Boolean? = null
        if (EwConfigSDK.getBooleanValue(adId, defaultSon)) {
            // A context that is not a FragmentActivity is passed to AdManager as null.
            result = AdManager.showInterstitialWithCallback((context as? FragmentActivity), checkTime, tag, callback)
        } else {
            LogHolder.logHelper.getLogger()?.log("Interstitial", "在线参数[$adId]关闭插屏")
            result = null
        }
        if (AdCreator.isEnabled) {
            val flags = if (result == true) "has_ad"
            else if (result == false) "no_ad"
            else "cd"
            EwEventSDK.getEventLogger().logEvent(context, "ad_call", mapOf("flags" to flags, "ad_id" to adId, "ad_type" to "interstitial"))
            // Failure or a switched-off config removes ad_id again; on success it stays attached
            // and no removal happens here.
            if (result != true) {
                EwEventSDK.getEventLogger().removeDefaultEventParameters(context, "ad_id")
            } else if (!adjustEvent.isNullOrEmpty()) {
                EwEventSDK.trackAdjustEvent(adjustEvent)
            }
        }
        if (result == true) {
            return true
        } else {
            return false
        }
    }

}
