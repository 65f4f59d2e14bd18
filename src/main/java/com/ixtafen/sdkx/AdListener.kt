/*
 * Ad lifecycle callbacks. Implementers must supply the four methods without bodies; the other
 * methods default to doing nothing.
 */
package com.ixtafen.sdkx

interface AdListener {
    fun onAdLoaded(ad: Ad) {}
    fun onAdFailedToLoad(ad: Ad, e: Exception) {}
    fun onAdShown(ad: Ad)
    fun onAdRequest(ad: Ad) {}
    fun onAdClicked(ad: Ad)
    fun onAdRewarded(ad: Ad)
    fun onAdClosed(ad: Ad)
    fun onAdFailedToShow(ad: Ad, e: Exception) {}
    fun onAdRevenue(ad: Ad) {}
}
