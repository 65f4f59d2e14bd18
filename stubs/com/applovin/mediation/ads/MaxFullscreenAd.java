// Stand-in for what AppLovin MAX's full-screen ads (interstitial, app open) share: load, show, listeners.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Every load fills at once with an ad that earns nothing; a shown ad is displayed, paid (0 USD) and
 * hidden. Callbacks are posted on the main looper, as MAX calls back on the main thread.
 */
abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean destroyed;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed) return;
            loadedAd = new MaxAd(adUnitId, "Stand-in", 0.0);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        handler.post(() -> {
            if (destroyed || listener == null) return;
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, "Stand-in", 0.0), new MaxError(-24, "Ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onWatched(ad, listener);
            listener.onAdHidden(ad);
        });
    }

    /** Called once a shown ad has been watched to its end, before it is hidden. */
    void onWatched(MaxAd ad, MaxAdListener listener) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
        handler.removeCallbacksAndMessages(null);
    }
}
