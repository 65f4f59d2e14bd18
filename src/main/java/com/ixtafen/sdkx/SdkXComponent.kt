/*
 * The contract the app calls for the channel, online config, ad cards, the launch flow, analytics
 * to several endpoints, purchase verification and the store's pages. The sdkX getter in Sdkx.kt
 * hands out the implementation.
 */
package com.ixtafen.sdkx

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

/**
 * What the app asks of SdkX: the launch flow, events, config and the store's pages.
 */
interface SdkXComponent {
    fun getChannel(): String
    fun getOnlineParam(key: String): String
    fun hasAdCard(): Boolean
    fun showAdCard(eventParams: Map<String, Any?>)
    fun checkNetworkAvailable(activity: Activity): Boolean
    /**
     * actions may be null; callback receives an action together with a Boolean outcome.
     */
    fun launchFlow(activity: AppCompatActivity, actions: List<LaunchAction>?, callback: (LaunchAction, Boolean) -> Unit)
    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any)
    fun trackEvent(endPoint: EventEndPoint, key: String, map: Map<String, Any?>?)
    fun verifyPurchase(purchase: Purchase)
    fun showTerms(activity: Activity)
    fun showPrivatePolicy(activity: Activity)
    fun showFeedback()
    fun showRateDialog(activity: Activity, isStrict: Boolean)
}
