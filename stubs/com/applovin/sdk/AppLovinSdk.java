// Stand-in for AppLovin's AppLovinSdk: one SDK instance, initialized without a server.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    /** Called on the main thread once the SDK has initialized. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings;
    private String mediationProvider;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    /** The settings of the first call are the ones the instance keeps. */
    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) instance = new AppLovinSdk(settings);
        return instance;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    /**
     * No geography can be detected here: the user is UNKNOWN unless the consent flow settings name
     * a debug geography.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinSdkConfiguration.ConsentFlowUserGeography geography =
                settings.getTermsAndPrivacyPolicyFlowSettings().getDebugUserGeography();
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(
                geography != null ? geography : AppLovinSdkConfiguration.ConsentFlowUserGeography.UNKNOWN);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }
}
