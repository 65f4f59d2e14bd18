/*
 * Turns app events into Firebase Analytics calls through AnalyticsCore. Default parameters collect
 * in one shared bundle, and the whole bundle is sent to Firebase again on each putDefaultParameter
 * call. The named helpers for ads, purchases, screens and app open build key-value pairs and pass
 * them to logEventWithPairs or logEventWithList. Those two copy Int and String values unchanged
 * and turn any other value into its toString text in a fresh Bundle. logEventWithPairs only writes
 * a debug log when AnalyticsCore reports debug mode, but logEventWithList always sends.
 */
package com.ixtafen.analytics.event

import android.os.Bundle
import android.util.Log
import com.ixtafen.analytics.AnalyticsCore
import com.ixtafen.shared_preferences.SharedPreferencesProperty

object EventHelper{

    private var params = HashMap<String, Any>()
    /**
     * Kept for the life of the object, so each putDefaultParameter call adds to earlier defaults,
     * and a repeated key replaces its earlier value.
     */
    private var bundle = Bundle()

    init {
        SharedPreferencesProperty(AnalyticsCore.getContext(), "event_state", 0L)
    }

    fun putDefaultParameter(key: String, value: Any) {
        // Boolean, Int, Long and String keep their types; anything else, such as a Double 1.5, is
        // stored as the string "1.5".
        when (value) {
            is Boolean -> {
                bundle.putBoolean(key, value)
                params.put(key, value)
            }
            is Int -> {
                bundle.putInt(key, value)
                params.put(key, value)
            }
            is Long -> {
                bundle.putLong(key, value)
                params.put(key, value)
            }
            is String -> {
                bundle.putString(key, value)
                params.put(key, value)
            }
            else -> {
                bundle.putString(key, value.toString())
                params.put(key, value.toString())
            }
        }
        // The full accumulated bundle is passed each time, so Firebase receives every default set
        // so far, not just the new key.
        AnalyticsCore.getFirebaseAnalytics().setDefaultEventParameters(bundle)
    }

    fun logAdDisplay(location: String, result: AdDisplay) {
        logEventWithPairs("ad_display", arrayOf("location" to location,
                "result" to result.value))
    }

    fun logAd(result: AdState, adType: AdType, adPlatform: String) {
        logEventWithPairs("ad", arrayOf("result" to result.value,
                "ad_type" to adType.value,
                "ad_platform" to adPlatform))
    }

    fun logAppOpen(useDays: Int?, firstToday: Boolean?) {
        val list = arrayListOf<Pair<String, Any>>()
        // Null arguments are left out; if both are null the list is empty and app_open is sent
        // with no parameters.
        useDays?.let {
            list.add("use_days" to it)
        }
        firstToday?.let {
            list.add("first_today" to it)
        }
        logEventWithList("app_open", list)
    }

    /**
     * Unlike logEventWithPairs, this path has no debug check and always reaches Firebase.
     */
    fun logEventWithList(event: String, pairs: ArrayList<Pair<String, Any>>) {
        if (pairs.isEmpty()) {
            AnalyticsCore.getFirebaseAnalytics().logEvent(event, null)
        } else {
            // This local bundle shadows the object's default bundle, so logging an event never
            // changes the default parameters.
            val bundle = Bundle()
            val params = HashMap<String, Any>()
            pairs.forEach {
                it.second.let { value ->
                    when (value) {
                        is Int -> {
                            bundle.putInt(it.first, value)
                            params.put(it.first, value)
                        }
                        is String -> {
                            bundle.putString(it.first, value)
                            params.put(it.first, value)
                        }
                        else -> {
                            bundle.putString(it.first, value.toString())
                            params.put(it.first, value.toString())
                        }
                    }
                }
            }
            AnalyticsCore.getFirebaseAnalytics().logEvent(event, bundle)
        }
    }

    fun logEventWithPairs(event: String, pairs: Array<out Pair<String, Any>>) {
        // The debug check comes first, so in debug mode even events without pairs are only logged.
        if (AnalyticsCore.isDebug()) {
            // In debug mode the event is only described, not sent
            Log.d("EventHelper", buildString {
                // For example, logAdDisplay("home", BTN_CLICK) logs "ad_display-->", then
                // "[location:home]", then "[result:btn_click]", each on its own line.
                append(event)
                append("-->\n")
                for (index in pairs.indices) {
                    append('[')
                    append(pairs[index].first)
                    append(':')
                    append(pairs[index].second)
                    append(']')
                    append('\n')
                }
            })
        } else if (pairs.isEmpty()) {
            AnalyticsCore.getFirebaseAnalytics().logEvent(event, null)
        } else {
            val bundle = Bundle()
            val params = HashMap<String, Any>()
            for (index in pairs.indices) {
                pairs[index].second.let { value ->
                    when (value) {
                        is Int -> {
                            bundle.putInt(pairs[index].first, value)
                            params.put(pairs[index].first, value)
                        }
                        is String -> {
                            bundle.putString(pairs[index].first, value)
                            params.put(pairs[index].first, value)
                        }
                        else -> {
                            bundle.putString(pairs[index].first, value.toString())
                            params.put(pairs[index].first, value.toString())
                        }
                    }
                }
            }
            AnalyticsCore.getFirebaseAnalytics().logEvent(event, bundle)
        }
    }

    fun logLaunchPurchase(sku: String,
                          result: LaunchPurchase) {
        logEventWithPairs("launch_purchase", arrayOf("sku" to sku,
                "result" to result.value))
    }

    fun logScreen(useTime: Int, view: String) {
        logEventWithPairs("screen", arrayOf("use_time" to useTime,
                "view" to view))
    }


    /**
     * The value strings, not the enum names, are what gets sent as parameter values; for example,
     * AD_VIDEO is sent as "video".
     */
    enum class AdType(val value: String) {
        AD_VIDEO("video"),
        AD_INTERSTITIAL("interstitial"),
        AD_BANNER("banner")
    }

    enum class AdState(val value: String) {
        AD_LOADED("onAdLoadSucceeded"),
        AD_SHOWED("onAdShow"),
        AD_CLOSED("onAdClosed"),
        AD_CLICKED("onAdClicked"),
        AD_REWARDED("onRewarded")
    }

    enum class AdDisplay(val value: String) {
        BTN_ENABLE("btn_enable"),
        BTN_DISABLE("btn_disable"),
        BTN_CLICK("btn_click"),
        INTERSTITIAL_ENABLE("interstitial_enable"),
        INTERSTITIAL_DISABLE("interstitial_disable"),
        VIDEO_DISPLAY("video_display"),
        INTERSTITIAL_DISPLAY("interstitial_display")
    }

    enum class PurchaseDisplay(val value: String) {
        PURCHASE_BTN("purchase_btn"),
        PURCHASE_BTN_CLICK("purchase_btn_click")
    }

    enum class LaunchPurchase(val value: String) {
        LAUNCH_PURCHASE("launch_purchase"),
        PURCHASE_SUCCESS("purchase_success")
    }

}
