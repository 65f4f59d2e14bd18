package listener;

import com.ixtafen.ad.base.AdType;

/**
 * The app's view of every ad event, with the network that served the ad.
 */
public interface AdEventListener {

    default void onAdLoaded(String network, AdType type) {
    }

    default void onAdClicked(String network, AdType type) {
    }

    default void onAdClosed(String network, AdType type) {
    }

    default void onAdFailed(String network, AdType type) {
    }

    default void onAdShown(String network, AdType type) {
    }

    default void onAdRewarded(String network, AdType type) {
    }

    /** The revenue of one impression, in the order the ad layer sends it. */
    default void onAdRevenue(AdType type, String network, double revenue, String currency, String adUnitId, Object ad) {
    }
}
