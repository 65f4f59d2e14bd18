package listener;

import com.ixtafen.ad.base.AdType;

/**
 * Told when a full-screen ad closes. Screens take the result of a rewarded video under the name
 * they use for it.
 */
public interface AdStateListener {

    /** rewarded is true when a video was watched to its reward. */
    default void onAdClosed(AdType type, boolean rewarded) {
        onAdReward(type, rewarded);
        onAdResult(type, rewarded);
    }

    default void onAdReward(AdType type, boolean rewarded) {
    }

    default void onAdResult(AdType type, boolean rewarded) {
    }

    default void onAdShowingChanged(AdType type, boolean showing) {
    }
}
