// Stand-in for SafeDK's Logger: the lines its instrumentation writes go to the log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
