package com.ixtafen.magicdoodle;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The app as a device runs it: an installed package is signed, which Robolectric's package
 * manager does not report by itself. Everything else is MyApplication's own start.
 */
public class SignedApp extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        super.onCreate();
    }
}
