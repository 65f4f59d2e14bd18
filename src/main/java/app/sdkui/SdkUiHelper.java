/*
 * Static helpers that forward feedback, privacy-policy and terms screens to the SdkXComponent from
 * SdkxKt.getSdkX(). The component is looked up anew on every call.
 */
package app.sdkui;

import android.app.Activity;

import com.ixtafen.sdkx.SdkXComponent;
import com.ixtafen.sdkx.SdkxKt;

public final class SdkUiHelper {

    private SdkUiHelper() {
    }

    private static SdkXComponent getSdkXComponent() {
        return SdkxKt.getSdkX();
    }

    /**
     * 显示意见反馈
     */
    public static void showFeedback() {
        // Unlike the other two helpers, feedback takes no activity and passes none on.
        getSdkXComponent().showFeedback();
    }

    /**
     * 显示隐私协议
     *
     * @param activity activity
     */
    public static void showPrivacyPolicy(Activity activity) {
        // Forwards to the component's showPrivatePolicy with the given activity.
        getSdkXComponent().showPrivatePolicy(activity);
    }

    /**
     * 显示服务条款
     */
    public static void showTerms(Activity activity) {
        getSdkXComponent().showTerms(activity);
    }
}
