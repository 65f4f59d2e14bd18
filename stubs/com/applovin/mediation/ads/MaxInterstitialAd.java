// Stand-in for AppLovin MAX's MaxInterstitialAd (see MaxFullscreenAd for how it behaves).
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    /** The stand-in's loads take no extra parameters, so this one is dropped. */
    public void setLocalExtraParameter(String key, Object value) {
    }
}
