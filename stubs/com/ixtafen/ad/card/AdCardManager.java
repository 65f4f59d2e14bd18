// Stands in for the maker's card ad library com.ixtafen.ad.card.AdCardManager (no card ad network here).
package com.ixtafen.ad.card;

import android.app.Activity;
import android.content.Context;

/**
 * Card ads ("more games"). No card ad network is reached here, so no card is ever loaded and the
 * settings have nothing to act on.
 */
public final class AdCardManager {
    private AdCardManager() {
    }

    public static void setDebug(boolean on) {
    }

    public static void init(Context context, String key, String channel) {
    }

    public static void setEventParam(String key, Object value) {
    }

    public static boolean hasAdCard(Activity activity) {
        return false;
    }

    /** Shows a loaded card; with none loaded nothing is shown. */
    public static void show(Activity activity) {
    }
}
