/*
 * Robolectric tests that start MainActivity before each test and check, through the app's public
 * entry points, four things. They check that policy acceptance gates ads, that rewards reach
 * listeners, that interstitials are rate-limited and skipped for VIP users, and that premium
 * unlocks locked content.
 */
package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.magicdoodle.activity.MainActivity;
import com.ixtafen.magicdoodle.helper.Interstitial;
import com.ixtafen.magicdoodle.helper.RewardVideo;
import com.ixtafen.policy.EwPolicySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import listener.AdStateListener;

/** The rules that the ad, billing and policy layers decide, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private MainActivity main;

    @Before
    public void start() {
        main = AppRunner.startUntil(MainActivity.class);
    }

    @Test
    public void adsWaitForThePolicyToBeAccepted() {
        assertFalse(EwPolicySDK.isPolicyAgreed(main));
        // Before acceptance, the readiness check returns null rather than a Boolean value.
        assertNull(AdManager.isRewardVideoReady());

        AppRunner.acceptPolicy();
        assertTrue(EwPolicySDK.isPolicyAgreed(main));
        assertTrue(AdManager.isRewardVideoReady());
    }

    @Test
    public void aWatchedVideoReachesTheScreensRewardHandler() {
        AppRunner.acceptPolicy();
        List<Boolean> rewards = new ArrayList<>();
        // onAdReward is reached through the default onAdClosed of AdStateListener, so overriding
        // only onAdReward is enough.
        AdManager.INSTANCE.getAdStateNotifier().addListener(new AdStateListener() {
            @Override
            public void onAdReward(AdType type, boolean rewarded) {
                rewards.add(rewarded);
            }
        });
        assertTrue(RewardVideo.UNLOCK_COLOR.showVideo(main));
        // Gives the shown video time to end before the rewards are checked.
        AppRunner.idle(1000);
        assertEquals(List.of(true), rewards);
    }

    @Test
    public void interstitialsKeepTheirIntervalAndSkipUsersWithoutAds() {
        AppRunner.acceptPolicy();
        assertTrue(AdManager.showInterstitialWithCallback(main, true, null, null));
        AppRunner.idle(1000);
        // Within the interval, a second request with the flag true returns null, while the flag
        // false shows one anyway.
        assertNull(AdManager.showInterstitialWithCallback(main, true, null, null));
        assertTrue(AdManager.showInterstitialWithCallback(main, false, null, null));
        AppRunner.idle(1000);

        // Once the user is marked VIP, a switch-page interstitial refuses to show.
        BillingHelperGoogle.getVipNotifier().setValue(true);
        assertFalse(Interstitial.SWITCH_PAGE.showInterstitial(main, true));
    }

    @Test
    public void aPremiumUserFindsEverythingUnlocked() {
        assertTrue(MyApplication.brushState.hasFlag(1 << 5));
        // commit writes synchronously, so the activity started next sees the VIP flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("VIP", Context.MODE_PRIVATE).edit()
                .putBoolean("isnewVIP", true).commit();
        AppRunner.startUntil(MainActivity.class);
        assertFalse(MyApplication.brushState.hasFlag(1 << 5));
        assertFalse(MyApplication.lineState.hasFlag(1 << 12));
    }
}
