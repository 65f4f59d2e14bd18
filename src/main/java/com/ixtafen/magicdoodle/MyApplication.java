/*
 * Application class that sets up shared unlock flag state in every process and, in the main
 * process only, starts configuration, billing, ads and revenue reporting. attachBaseContext
 * installs multidex first. onCreate then publishes the instance and five SpIntFlags sets as
 * statics and runs the rest only when isMainProcess is true. In that branch a startup builder runs
 * version callbacks that seed the flag sets, a config listener rewrites selected keys, and billing
 * reports purchases through recordPurchaseRevenue. The ad listener adds interstitial revenue to a
 * persisted total, which the trackRevenue methods compare against tiered thresholds.
 */
package com.ixtafen.magicdoodle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.ad.sdkx.SdkXAdImp;
import com.ixtafen.ads.SdkX;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.PriceInfo;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.magicdoodle.ad.AppOpenManager;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.utils.PreferenceUtils;
import com.ixtafen.magicdoodle.widget.Commodity;
import com.ixtafen.nativead.NativeAdConfig;
import com.ixtafen.proxy.base.AppOnCreateProxyBuilder;
import com.ixtafen.sdkx.LaunchAction;
import com.ixtafen.sp_state_notifier.SpIntFlags;
import com.ixtafen.util.VersionInfo;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

import listener.AdEventListener;
import app.device.AppSettings;
import app.device.DeviceEnv;
import app.device.SignatureHelper;
import kotlin.Unit;
import configevents.ConfigListener;
import app.config.value.ConfigValue;
import flavor.FlavorManager;
import tracking.AdTracker;
import tracking.PurchaseTracker;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate before the main-process check, so it is set in every process once
     * onCreate has run; recordPurchaseRevenue reads it.
     */
    public static MyApplication instance;

    /**
     * Created with a name and a default of 0 in onCreate and null before that, so readers must not
     * run ahead of the Application's onCreate.
     */
    public static SpIntFlags brushState;
    public static SpIntFlags lineState;
    public static SpIntFlags backgroundState;
    public static SpIntFlags spiroLocked;
    public static SpIntFlags filterLocked;
    /**
     * Created only inside the main-process branch, so it stays null in any other process.
     */
    public static Handler handler;

    /**
     * Like handler, only set in the main process, where it is also added as a process lifecycle
     * observer.
     */
    private static AppOpenManager appOpenManager;


    /**
     * Both the androidx and the legacy support MultiDex installers run here, before onCreate, so
     * classes held in secondary dex files can load during startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Finds this pid among the running processes and reports whether that process's name equals
     * the package name exactly. A process named with a suffix after the package name, a missing
     * ActivityManager or an unmatched pid all give false.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if(activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> task = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : task) {
            if (process.pid == pid) {
                return getPackageName().equals(process.processName);
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        //com.safedk.android.utils.Logger
        Logger.d("SafeDK|SafeDK: App> Lcom/ixtafen/magicdoodle/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();

        // Set before the rest of startup, so code run later in onCreate sees the doodle flavor.
        FlavorManager.INSTANCE.setFlavor(BuildConfig.FLAVOR);

        // Published before the flag sets and before the main-process branch, which passes it to
        // billing and to the app-open manager.
        instance = this;
        brushState = new SpIntFlags("brush_state", 0);
        lineState = new SpIntFlags("line_state", 0);
        backgroundState = new SpIntFlags("bg_state", 0);
        spiroLocked = new SpIntFlags("sprioLocked", 0);
        filterLocked = new SpIntFlags("filterLocked", 0);

        for (int i = 0; i < 3; i++) {
            registerActivityLifecycleCallbacks(new EmptyActivityCallbacks());
        }


        // Everything below runs only in the main process; other processes get the instance and the
        // flag sets but no ads, billing or config.
        if (isMainProcess()) {
            handler = new Handler();
            new AppOnCreateProxyBuilder(this)
                    .enableDefaults()
                    .enableExtras()
                    .setDebug(false)
                    .setConfigInitializer(EwConfigSDK.getInitializer())
                    .setVersionCallback((isNewInstall, onVersionFirstInstall) -> {
                        // The first lambda stores the device index as the first date and adds the
                        // starting bits to each flag set. The second receives the current and the
                        // previous version codes. Both return null where Kotlin expects Unit.
                        VersionInfo.initialize(this, isNewInstall, onVersionFirstInstall, false,
                                (__, firstInstall) -> {
                                    DeviceEnv.INSTANCE.getFirstDate().setValue(DeviceEnv.INSTANCE.getDeviceIndex());
                                    // Worked bits: brushState gets bits 5 to 11, lineState bits 12
                                    // to 19 (0b11111111 shifted left by 12), backgroundState bits
                                    // 6 to 11, spiroLocked bits 1 to 7 (0xFE) and filterLocked
                                    // bits 1 to 15 (0xFFFE), so bit 0 stays clear in the last two.
                                    brushState.addFlag(0b111111100000);
                                    lineState.addFlag(0b11111111 << 12);
                                    backgroundState.addFlag(0b111111000000);
                                    spiroLocked.addFlag(0xFE);
                                    filterLocked.addFlag(0xFFFE);
                                    return null;
                                }, (currentVersion, versionBeforeUpdate) -> {
                                    // Strictly below 65: an update from version code 64 adds flag
                                    // 4, which is bit 2, to the persist state, while an update
                                    // from 65 or later adds nothing.
                                    if (versionBeforeUpdate < 65) {
                                        DeviceEnv.INSTANCE.getPersistState().addFlag(4L);
                                    }
                                    return null;
                                });
                        return null;
                    }).build();

            // Rewrites single keys as their values are produced, and any key not named in the
            // switch passes through unchanged. Several cases compare the version code of the first
            // install, so two devices on the same build can get different values.
            EwConfigSDK.setConfigListener(new ConfigListener() {
                @Override
                public void onConfigValue(String key, ConfigValue configValue) {
                    switch (key) {
                        case "pic_locks": {
                            // Strictly below 61: a first install at version code 60 gets this
                            // fixed list, while one at 61 keeps the incoming value.
                            if (VersionInfo.getFirstVersionCode() < 61) {
                                configValue.setValue("[3,9,15,20,25,30,35,41,42,48]");
                            }
                            break;
                        }
                        case "coloring_pic_locks":
                        {
                            // Always replaced, whatever the incoming value or its source.
                            configValue.setValue("Doodle_Mermaid_000,Doodle_astronaut_000,Doodle_astronaut_001,Dark_girl_000,Dreamland_eye_000,Portraits_girl_001,Magic_girl_000,Pattern_Mandala_000,Pattern_curl_002,Doodle_006,Pattern_curl_003,Pattern_Mandala_002,Doodle_009");
                            break;
                        }
                        case "show_31_41":
                        case "home_btn_exchange": {
                            // Both keys share this case and the same cutoff of 61.
                            if (VersionInfo.getFirstVersionCode() < 61) {
                                configValue.setBooleanValue(true);
                            }
                            break;
                        }
                        case "newPenAndLine": {
                            // Only a value whose source is STATIC is forced to true; values from
                            // other sources are left as they are.
                            if (configValue.getSource() == EwConfigSDK.ValueSource.STATIC) {
                                configValue.setValue("true");
                            }
                            break;
                        }
                        case "showSpiro": {
                            // Forced false for every source and every install version.
                            configValue.setBooleanValue(false);
                            break;
                        }
                        case "PopupWindowHelperView":
                        case "showActivity": {
                            configValue.setBooleanValue(true);
                            break;
                        }
                        case "oldBrushSize": {
                            // Inclusive cutoff: a first install at 86 gives false, one at 87 gives
                            // true.
                            if (VersionInfo.getFirstVersionCode() <= 86) {
                                configValue.setBooleanValue(false);
                            } else {
                                configValue.setBooleanValue(true);
                            }
                            break;
                        }
                        case "colorpics": {
                            // Inclusive cutoff at 93: an empty string at or below it, the string
                            // true above it.
                            if (VersionInfo.getFirstVersionCode() <= 93) {
                                configValue.setValue("");
                            } else {
                                configValue.setValue("true");
                            }
                            break;
                        }
                        case "BianTi_brush": {
                            configValue.setBooleanValue(true);
                            break;
                        }
                    }
                }

                @Override
                public void onRemoteValue(String key, ConfigValue remoteValue, ConfigValue staticValue) {
                    switch (key) {
                        case "showSpiro":
                        case "oldBrushSize": {
                            remoteValue.setBooleanValue(staticValue.getBoolean());
                            break;
                        }
                        case "BianTi_brush":
                        case "showActivity": {
                            remoteValue.setBooleanValue(true);
                            break;
                        }
                        case "coloring_mode":
                        case "colorpics": {
                            remoteValue.setBooleanValue(staticValue.getBoolean());
                            break;
                        }
                    }
                }
            });

            // Stores the hashes returned for this package's signatures as the sign_hash user
            // property on the event SDK.
            EwEventSDK.setUserProperty(this, "sign_hash", SignatureHelper.INSTANCE.getSignatureHashes(getPackageManager(), getPackageName()));

            new DBHelper(this);

            NativeAdConfig.put("ixtafenAppId", "YOUR_IXTAFEN_APP_ID");

            // Starts billing with the full commodity list; recordPurchaseRevenue is the last
            // callback argument and receives BillingItem objects.
            BillingHelperGoogle.Companion.initialize(instance, Commodity.Companion.allInfos(), true,
                    null,
                    MyApplication::recordPurchaseRevenue
            );

            // Initialised ahead of AdManager, whose implementation below is the SdkX one.
            SdkX.INSTANCE.init(this);
            // Launch actions go to handleLaunchAction, and BillingHelperGoogle::isBillingEnabled
            // is passed as the no-ad callback.
            AdManager.initialize(this, new SdkXAdImp.Builder()
                            .setBanner("YOUR_SDKX_APP_KEY", false)
                            .setSplashId("YOUR_SPLASH_ID")
                            .setVersion(BuildConfig.SDKX_PLUGIN_VERSION)
                            .setActionCallBack(MyApplication::handleLaunchAction)
                            .self()
                            .enable()
                            .setNoAdCallback(BillingHelperGoogle::isBillingEnabled)
                            .setAdListener(new AdEventListener() {
                                @Override
                                public void onAdLoaded(String unitId, AdType adType) {
                                }

                                @Override
                                public void onAdClicked(String unitId, AdType adType) {
                                }

                                @Override
                                public void onAdClosed(String unitId, AdType adType) {
                                }

                                @Override
                                public void onAdFailed(String unitId, AdType type) {

                                }

                                @Override
                                public void onAdShown(String unitId, AdType adType) {
                                    // Counts each shown interstitial in the shared AppSettings
                                    // counter; other ad types are not counted.
                                    if (adType == AdType.INTERSTITIAL) {
                                        AppSettings.interstitialCount++;
                                    }
                                }

                                @Override
                                public void onAdRevenue(@NonNull AdType adType, @NonNull String sourceNetwork, double revenue, @NonNull String currency, @NonNull String unitId, Object view) {
                                    if (adType == AdType.BANNER) {
                                        AdTracker.onBannerShown(view);
                                    }
                                    AdTracker.trackAdRevenue(MyApplication.this, revenue, sourceNetwork, unitId, adType.getValue(), unitId, "applovin");
                                    if (adType == AdType.INTERSTITIAL) {
                                        Adjust.trackEvent(new AdjustEvent("tudf8c"));
                                        // The total is updated in memory and saved with
                                        // PreferenceUtils under AdRevenue and adrevenue before the
                                        // tiers are checked, so the checks below see the new sum.
                                        AppSettings.adRevenueTotal += revenue;
                                        PreferenceUtils.putDouble(MyApplication.this, "AdRevenue", "adrevenue", AppSettings.adRevenueTotal);
                                        // Whole hours elapsed since adRevenueTime, truncated
                                        // toward zero. For example, 90 minutes elapsed gives
                                        // 5,400,000 / 3,600,000 = 1.
                                        long hours = (System.currentTimeMillis() - AppSettings.adRevenueTime) / 3600000;
                                        // The tiers are nested. Under 168 hours the 168H
                                        // thresholds apply, under 48 the 48H ones are added,
                                        // and under 24 the 24H ones are added.
                                        if (hours < 168) {
                                            // With a total of 0.035 at hour 30, the 24H block is
                                            // skipped, the 48H checks pass for 0.01, 0.02 and
                                            // 0.03, and so do the first three 168H checks. If
                                            // adRevenueTime lies ahead of the clock, hours is
                                            // negative and every tier is checked.
                                            if (hours < 48) {
                                                if (hours < 24) {
                                                    // Thresholds ascend, so the trackRevenue methods,
                                                    // which fire only above the stored tier, raise it
                                                    // step by step; a jump from 0 to 0.035 sends the
                                                    // 0.009, 0.01, 0.02 and 0.03 events once each.
                                                    if (AppSettings.adRevenueTotal >= 0.009) {
                                                        trackRevenue24H(0.009, "efqfyl");
                                                    }
                                                    if (AppSettings.adRevenueTotal >= 0.01) {
                                                        trackRevenue24H(0.01, "1wsfhf");
                                                    }
                                                    if (AppSettings.adRevenueTotal >= 0.02) {
                                                        trackRevenue24H(0.02, "k4488e");
                                                    }
                                                    if (AppSettings.adRevenueTotal >= 0.03) {
                                                        trackRevenue24H(0.03, "71koet");
                                                    }
                                                    if (AppSettings.adRevenueTotal >= 0.04) {
                                                        trackRevenue24H(0.04, "alvfhq");
                                                    }
                                                    if (AppSettings.adRevenueTotal >= 0.05) {
                                                        trackRevenue24H(0.05, "i0ythp");
                                                    }
                                                    if (AppSettings.adRevenueTotal >= 0.06) {
                                                        trackRevenue24H(0.06, "glxjxh");
                                                    }
                                                    if (AppSettings.adRevenueTotal >= 0.07) {
                                                        trackRevenue24H(0.07, "qcy30z");
                                                    }
                                                }

                                                if (AppSettings.adRevenueTotal >= 0.01) {
                                                    trackRevenue48H(0.01, "j0vcc0");
                                                }
                                                if (AppSettings.adRevenueTotal >= 0.02) {
                                                    trackRevenue48H(0.02, "k6uleq");
                                                }
                                                if (AppSettings.adRevenueTotal >= 0.03) {
                                                    trackRevenue48H(0.03, "aba327");
                                                }
                                                if (AppSettings.adRevenueTotal >= 0.04) {
                                                    trackRevenue48H(0.04, "nx4bci");
                                                }
                                                if (AppSettings.adRevenueTotal >= 0.05) {
                                                    trackRevenue48H(0.05, "mh90d7");
                                                }
                                                if (AppSettings.adRevenueTotal >= 0.06) {
                                                    trackRevenue48H(0.06, "jdoe4y");
                                                }
                                            }

                                            if (AppSettings.adRevenueTotal >= 0.01) {
                                                trackRevenue168H(0.01, "r3put2");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.02) {
                                                trackRevenue168H(0.02, "iablq7");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.03) {
                                                trackRevenue168H(0.03, "qtmvgf");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.04) {
                                                trackRevenue168H(0.04, "duoqdn");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.08) {
                                                trackRevenue168H(0.08, "pt4zrn");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.09) {
                                                trackRevenue168H(0.09, "gf53k0");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.1) {
                                                trackRevenue168H(0.1, "agcq9l");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.12) {
                                                trackRevenue168H(0.12, "b3zor4");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.15) {
                                                trackRevenue168H(0.15, "rh6g8y");
                                            }
                                            if (AppSettings.adRevenueTotal >= 0.2) {
                                                trackRevenue168H(0.2, "100j2q");
                                            }
                                        }
                                    } else if (adType == AdType.VIDEO) {
                                        // Video revenue sends one fixed event per report and
                                        // leaves the running total and the tiers untouched.
                                        Adjust.trackEvent(new AdjustEvent("10ks65"));
                                    }
                                }
                            }).build());

            // Registered with the process lifecycle, so it receives the app's process-wide start
            // and stop transitions.
            appOpenManager = new AppOpenManager(instance);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
        }
    }

    /**
     * Converts the micro-unit price to a decimal amount, so 4,990,000 micros becomes 4.99, and
     * reports it with the currency code, product id and order id. It reads the static instance, so
     * it relies on onCreate having set it.
     */
    private static void recordPurchaseRevenue(BillingItem item) {
        PriceInfo price = item.getPriceInfo();
        String currency = price.getPriceCurrencyCode();
        double amount = price.getPriceAmountMicros() / 1_000_000.0;
        PurchaseTracker.INSTANCE.trackPurchase(instance, amount, currency,
                item.getProductId(), item.getOrderId());
    }

    /**
     * Fires only when m exceeds the highest 24-hour tier stored so far, then stores m in
     * AppSettings and persists it under 24H. Called with 0.01 after 0.009 was stored it fires, and
     * called again with 0.01 it does nothing; calling tiers from high to low would send only the
     * highest event.
     */
    void trackRevenue24H(Double m, String s) {
        if (AppSettings.adRevenue24H < m) {
            trackAdjustEvent(s);
            PreferenceUtils.putDouble(this, "AdRevenue", "24H", AppSettings.adRevenue24H = m);
        }
    }

    /**
     * Same rule as trackRevenue24H, with its own tier kept in adRevenue48H and persisted under
     * 48H.
     */
    void trackRevenue48H(Double m, String s) {
        if (AppSettings.adRevenue48H < m) {
            trackAdjustEvent(s);
            PreferenceUtils.putDouble(this, "AdRevenue", "48H", AppSettings.adRevenue48H = m);
        }
    }

    /**
     * Same rule for the 168-hour window, kept in adRevenue168H and persisted under 168H.
     */
    void trackRevenue168H(Double m, String s) {
        if (AppSettings.adRevenue168H < m) {
            trackAdjustEvent(s);
            PreferenceUtils.putDouble(this, "AdRevenue", "168H", AppSettings.adRevenue168H = m);
        }
    }

    /**
     * Sends the given token as a new Adjust event with no revenue or parameters attached.
     */
    void trackAdjustEvent(String suffix) {
        AdjustEvent adjustEvent = new AdjustEvent(suffix);
        Adjust.trackEvent(adjustEvent);
    }


    /**
     * Ends the process on SHOW_POLICY and ignores every other action; returns null where Kotlin
     * expects Unit.
     */
    private static Unit handleLaunchAction(AppCompatActivity activity, LaunchAction action) {
        if (LaunchAction.SHOW_POLICY == action) {
            System.exit(0);
        }
        return null;
    }


    /**
     * Every callback is empty, so the three registered instances observe activities without acting
     * on them.
     */
    private class EmptyActivityCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

}
