/*
 * Tries to show the splash (app-open) ad each time the observed lifecycle reaches ON_START, unless
 * the splash was skipped or this is the first launch. showAppOpenAd requires the splash to be
 * ready, billing not enabled and no other ad on screen, then clears the isAdShowing flag. A flag
 * set while another ad was showing therefore suppresses exactly one app-open attempt. An ad_call
 * event is logged after every attempt that passes the first check, whether or not an ad appeared.
 */
package com.ixtafen.magicdoodle.ad;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.magicdoodle.MyApplication;

import params.ParamUtils;
import kotlin.Unit;

import kotlin.collections.MapsKt;

import listener.AdStateListener;
import listener.AdCounter;

import kotlin.jvm.functions.Function1;

import app.device.AppSettings;

public class AppOpenManager implements LifecycleObserver, AdStateListener, AdCounter {

    private final Context context;

    public AppOpenManager(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (AppSettings.skipSplash || AppSettings.isFirstLaunch) {
            return;
        }
        showAppOpenAd();
        EwEventSDK.getInstance().logEvent(MyApplication.instance, "ad_call", MapsKt.mapOf(ParamUtils.pair("ad_type", "splash")));
    }

    private void showAppOpenAd() {
        if (AdManager.isSplashReady() != null && AdManager.isSplashReady()
                && !BillingHelperGoogle.isBillingEnabled()&&!AppSettings.isAdShowing) {
            // The completion callback ignores its Boolean result, so nothing here reacts to the ad
            // finishing.
            AdManager.showSplash(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean aBoolean) {
                    return null;
                }
            });
        }
        // Reset after the check above, so the next ON_START can show the ad again.
        if (AppSettings.isAdShowing){
            AppSettings.isAdShowing = false;
        }
    }

    /**
     * Both listener callbacks are empty, so load and close events have no effect on this class.
     */
    @Override
    public void onAdClosed(AdType type, boolean b) {

    }

    @Override
    public void onAdLoaded(AdType type) {

    }
}
