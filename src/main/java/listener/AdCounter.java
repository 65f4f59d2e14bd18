package listener;

import com.ixtafen.ad.base.AdType;

/**
 * Told when an ad of a type has loaded and can be shown.
 */
public interface AdCounter {

    default void onAdLoaded(AdType type) {
    }
}
