// Stand-in for Firebase Analytics' FirebaseAnalytics: events and user properties go to the log instead of Firebase.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private Bundle defaultEventParameters;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /** Logs the event with the default parameters added under its own. */
    public void logEvent(String name, Bundle params) {
        Bundle all = new Bundle();
        if (defaultEventParameters != null) all.putAll(defaultEventParameters);
        if (params != null) all.putAll(params);
        Log.i(TAG, name + " " + all);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
    }

    /** Parameters added to every later event; null clears them. */
    public void setDefaultEventParameters(Bundle params) {
        defaultEventParameters = params;
    }
}
