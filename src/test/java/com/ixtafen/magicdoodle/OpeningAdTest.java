package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;


import com.ixtafen.ad.base.AdManager;
import com.ixtafen.magicdoodle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's foreground events reach the opening ad. A class of its own: the process lifecycle
 * counts activities across the tests of one JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class OpeningAdTest {

    @Test
    public void comingBackToTheAppShowsTheOpeningAd() {
        AppRunner.startUntil(MainActivity.class);
        AppRunner.acceptPolicy();
        int shown = AdManager.getSplashShowCount().getValue();

        AppRunner.controller.pause().stop();
        AppRunner.idle(1000);
        AppRunner.controller.start().resume();
        AppRunner.idle(1000);
        assertEquals(shown + 1, (int) AdManager.getSplashShowCount().getValue());
    }
}
