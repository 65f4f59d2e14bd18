// Stand-in for the fineboost data-acquisition SDK's YFDataAgent: events go to the log instead of its server.
package com.fineboost.sdk.dataacqu;

import android.util.Log;

import java.util.Map;

public class YFDataAgent {
    public static void trackEvents(String eventName, Map<String, ?> properties) {
        Log.i("YFDataAgent", eventName + " " + properties);
    }

    public static void setUserProperty(String key, Object value) {
        Log.i("YFDataAgent", "user property " + key + " = " + value);
    }
}
