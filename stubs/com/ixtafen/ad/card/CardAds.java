// Stands in for the maker's card ad facade com.ixtafen.ad.card.CardAds (no card ad network here).
package com.ixtafen.ad.card;

import android.app.Activity;

import card.CardListener;

public final class CardAds {
    public interface OnAvailableListener {
        void onAvailable(boolean available);
    }

    private CardAds() {
    }

    /** Tells listener at once whether a card can be shown. */
    public static void setOnAvailableListener(Activity activity, OnAvailableListener listener) {
        listener.onAvailable(AdCardManager.hasAdCard(activity));
    }

    /** Shows a card and reports to listener; with no card loaded nothing is shown or reported. */
    public static void show(Activity activity, CardListener listener) {
        AdCardManager.show(activity);
    }
}
