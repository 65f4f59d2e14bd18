// Stands in for the maker's native ad library settings com.ixtafen.nativead.NativeAdConfig.
package com.ixtafen.nativead;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Settings of the native ad library, set by the app at start. */
public final class NativeAdConfig {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private NativeAdConfig() {
    }

    public static void put(String key, String value) {
        values.put(key, value);
    }
}
