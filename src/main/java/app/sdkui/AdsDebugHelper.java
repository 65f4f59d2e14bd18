/*
 * Static helper that opens the ads debugger panel for an activity, through the AdsComponent
 * returned by SdkxKt.getAds().
 */
package app.sdkui;

import android.app.Activity;

import com.ixtafen.sdkx.AdsComponent;
import com.ixtafen.sdkx.SdkxKt;

public final class AdsDebugHelper {

    private AdsDebugHelper() {
    }

    private static AdsComponent getAdsComponent() {
        // Looked up again on every call rather than cached in a field.
        return SdkxKt.getAds();
    }

    /**
     * 显示调试面板
     *
     * @param activity activity
     */
    public static void showDebugger(Activity activity) {
        getAdsComponent().showDebugger(activity);
    }
}
