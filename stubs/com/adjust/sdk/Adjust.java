// Stand-in for Adjust's Adjust: events go to the log instead of Adjust's server.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i("Adjust", "ad revenue " + adRevenue);
    }
}
