// Stands in for the maker's native ad library settings com.ixtafen.nativead.NativeAdConfig.
package com.ixtafen.nativead;

/** Settings of the native ad library, set by the app at start. */
public final class NativeAdConfig {
    private NativeAdConfig() {
    }

    /** No native ad is loaded here, so no setting is used. */
    public static void put(String key, String value) {
    }
}
