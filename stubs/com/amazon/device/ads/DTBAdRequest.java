// Stand-in for Amazon APS's DTBAdRequest: a bid request; Amazon can't be reached here, so every request fails.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    /** The stand-in's requests fail whatever the sizes. */
    public void setSizes(DTBAdSize... sizes) {
    }

    /** Reports the failure on the main thread. */
    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure(new AdError(AdError.ErrorCode.NETWORK_ERROR, "Amazon ad server unreachable")));
    }
}
