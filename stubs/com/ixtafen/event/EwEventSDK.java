// Stands in for the maker's event SDK com.ixtafen.event.EwEventSDK: events with default parameters, written to the log (no server).
package com.ixtafen.event;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One logger, reached through several names. Every event carries the default parameters. */
public final class EwEventSDK {
    private static final String TAG = "EwEvent";
    private static final EwEventSDK instance = new EwEventSDK();

    private final Map<String, Object> defaults = new ConcurrentHashMap<>();

    private EwEventSDK() {
    }

    public static EwEventSDK getInstance() {
        return instance;
    }

    public static EwEventSDK getEventPlatform() {
        return instance;
    }

    public static EwEventSDK getPlatform() {
        return instance;
    }

    public static EwEventSDK getEventLogger() {
        return instance;
    }

    public void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    /** Event parameters win over default parameters with the same key. */
    public void logEvent(Context context, String name, Map<String, ?> params) {
        Map<String, Object> all = new LinkedHashMap<>(defaults);
        if (params != null) {
            all.putAll(params);
        }
        Log.i(TAG, name + " " + all);
    }

    /** Adds key to every later event; a null value removes it. */
    public void addDefaultEventParameters(Context context, String key, Object value) {
        if (value == null) {
            defaults.remove(key);
        } else {
            defaults.put(key, value);
        }
    }

    public void removeDefaultEventParameters(Context context, String key) {
        defaults.remove(key);
    }

    public static void setUserProperty(Context context, String key, String value) {
        Log.i(TAG, "user property " + key + "=" + value);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getLocalClassName());
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "destroy " + activity.getLocalClassName());
    }

    /** Hands the event token to Adjust. */
    public static void trackAdjustEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
