package com.ixtafen.magicdoodle;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.concurrent.TimeUnit;

/**
 * SystemClock.sleep as a device has it off the main thread, where Robolectric's only advances its
 * fake clock: a thread that paces itself with it waits for real. On the main thread it advances
 * the clock as Robolectric's does; the rest of the clock is Robolectric's.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
