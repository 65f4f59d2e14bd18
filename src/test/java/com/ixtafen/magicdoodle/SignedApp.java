package com.ixtafen.magicdoodle;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;

/**
 * The app as a device runs it: an installed package is signed, and the manifest's content
 * providers are created before the application, which Robolectric's package manager and start do
 * not do by themselves. Everything else is MyApplication's own start; AppRunner's printer follows
 * its activities.
 */
public class SignedApp extends MyApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        super.onCreate();
        registerActivityLifecycleCallbacks(new AppRunner.Printer());
    }
}
