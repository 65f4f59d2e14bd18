/*
 * Supplies shared lifecycle behaviour for the app's screens: banner ads, analytics and event
 * tracking, and a fixed portrait orientation. The banner is handled only when isBannerEnabled() is
 * true, the user is not VIP and a subclass has assigned adBanner. When those hold, onStart sizes
 * and shows the banner in the root layout and onPause hides it again. onDestroy releases the
 * banner, and each pause and resume is forwarded to both MobclickAgent and EwEventSDK in matching
 * pairs.
 */
package com.ixtafen.magicdoodle.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.drawapp.magicdoodle.R;
import com.ixtafen.ad.base.AdBanner;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.transmit.TransmitActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends TransmitActivity {

    /**
     * Static, so it is shared by every screen: onPause sets it false and onStop sets it true, and
     * it reflects whichever of those two callbacks ran last for any activity.
     */
    public static boolean isActive = true;
    /**
     * Left null here; a subclass has to assign it, and every banner step below is skipped while it
     * stays null.
     */
    public AdBanner adBanner;

    /**
     * Subclasses return false to keep the banner off their screen entirely, both on start and on
     * pause.
     */
    protected boolean isBannerEnabled() {
        return true;
    }

    /**
     * True once finish() has been requested or the activity is already destroyed.
     */
    protected boolean isFinishedOrDestroyed() {
        if (isFinishing()) {
            return true;
        }
        return isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adBanner != null) {
            adBanner.destroy();
        }
        EwEventSDK.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isActive = false;
        AdBanner bannerView = adBanner;
        // Uses the same enabled and VIP checks as onStart, so a banner is only hidden on screens
        // where it could have been shown.
        if (isBannerEnabled() && !BillingHelperGoogle.Companion.isVip() && bannerView != null) {
            bannerView.hideBanner((ViewGroup) findViewById(R.id.root));
        }

        EwEventSDK.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume so the screen stays portrait; the check avoids a redundant
        // setRequestedOrientation call when the orientation already matches.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MobclickAgent.onResume(this);
        EwEventSDK.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isBannerEnabled() && !BillingHelperGoogle.Companion.isVip()) {
            AdBanner bannerView = adBanner;
            View banner = findViewById(R.id.banner);
            if (banner != null && bannerView != null) {
                ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                // The container takes the height the ad manager reports before the ad is attached,
                // so the layout reserves matching space at the bottom.
                layoutParams.height = AdManager.builder.getBannerHeight(this);
                banner.setLayoutParams(layoutParams);
                banner.setVisibility(View.VISIBLE);
                bannerView.show((ViewGroup) findViewById(R.id.root), Gravity.BOTTOM);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
