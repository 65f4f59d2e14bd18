// Stands in for the maker's com.ixtafen.util.VersionInfo: version codes kept in preferences, install and update callbacks.
package com.ixtafen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The current version comes from the package. The first installed and the last committed version
 * codes are kept in preferences; the last one moves to the current code only on commitVersion,
 * so it names the version before this update until the app has finished migrating.
 */
public final class VersionInfo {
    private static final String FIRST = "first_version_code";
    private static final String LAST = "last_version_code";

    public static String versionName;
    public static String packageName;

    private static SharedPreferences prefs;
    private static int versionCode;
    private static int firstVersionCode;
    private static int lastVersionCode;
    private static boolean newInstall;
    private static boolean debug;

    private VersionInfo() {
    }

    /**
     * isNewInstall and versionFirstLaunch come from the app's launch record. On a new install
     * onNewInstall gets (current, first) version codes; on the first launch after an update
     * onUpdate gets (current, previous). autoCommit commits the version at once.
     */
    public static void initialize(Context context, boolean isNewInstall, boolean versionFirstLaunch, boolean autoCommit,
                                  Function2<Integer, Integer, Unit> onNewInstall,
                                  Function2<Integer, Integer, Unit> onUpdate) {
        packageName = context.getPackageName();
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = (int) PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        prefs = context.getSharedPreferences("version_info", Context.MODE_PRIVATE);
        newInstall = isNewInstall;
        lastVersionCode = isNewInstall ? 0 : prefs.getInt(LAST, 0);
        if (!prefs.contains(FIRST)) {
            prefs.edit().putInt(FIRST, versionCode).apply();
        }
        firstVersionCode = prefs.getInt(FIRST, versionCode);
        if (isNewInstall) {
            onNewInstall.invoke(versionCode, firstVersionCode);
        } else if (versionFirstLaunch) {
            onUpdate.invoke(versionCode, lastVersionCode);
        }
        if (autoCommit) {
            commitVersion();
        }
    }

    /** Whether initialize has run. */
    public static boolean isSupported() {
        return prefs != null;
    }

    public static boolean isNewInstall() {
        return newInstall;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static int getFirstVersionCode() {
        return firstVersionCode;
    }

    /** The version code committed before this launch; 0 on a new install. */
    public static int getLastVersionCode() {
        return lastVersionCode;
    }

    /** Records the current version as the last one, for the next launch. */
    public static void commitVersion() {
        prefs.edit().putInt(LAST, versionCode).apply();
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * Whether this version unlocks the locked tools for everyone. No such unlock is known here,
     * so the locks stay in force.
     */
    public static boolean isUnlocked() {
        return false;
    }
}
