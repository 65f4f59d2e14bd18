// Stands in for the maker's app start helper com.ixtafen.proxy.base.AppOnCreateProxyBuilder.
package com.ixtafen.proxy.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.debugger.DebuggerHub;
import com.ixtafen.pool.StatePool;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import prefs.PrefsUtil;

/**
 * Starts the maker's libraries from Application.onCreate: preferences at once; on build the debug
 * switch, the config (defaults: initializer and remote source), the version check with its
 * callbacks (defaults) and activity tracking for the state pool (extras).
 */
public class AppOnCreateProxyBuilder {
    private final Application app;
    private boolean defaults;
    private boolean extras;
    private boolean debug;
    private EwConfigSDK.Initializer configInitializer;
    private EwConfigSDK.RemoteSource remoteSource;
    private Function2<? super Boolean, ? super Boolean, Unit> versionCallback;
    private Function2<? super Boolean, ? super String, Unit> onInvokeVersionInfo;

    public AppOnCreateProxyBuilder(Application app) {
        this.app = app;
        PrefsUtil.init(app);
    }

    public AppOnCreateProxyBuilder enableDefaults() {
        defaults = true;
        return this;
    }

    public AppOnCreateProxyBuilder enableExtras() {
        extras = true;
        return this;
    }

    /** Turns the debug panel on or off. */
    public AppOnCreateProxyBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AppOnCreateProxyBuilder setConfigInitializer(EwConfigSDK.Initializer initializer) {
        configInitializer = initializer;
        return this;
    }

    public AppOnCreateProxyBuilder setRemoteSource(EwConfigSDK.RemoteSource source) {
        remoteSource = source;
        return this;
    }

    /** callback(isNewInstall, firstLaunchOfThisVersion), once per launch. */
    public AppOnCreateProxyBuilder setVersionCallback(Function2<? super Boolean, ? super Boolean, Unit> callback) {
        versionCallback = callback;
        return this;
    }

    /** listener(isNewInstall, versionName), after the version callback. */
    public AppOnCreateProxyBuilder setOnInvokeVersionInfo(Function2<? super Boolean, ? super String, Unit> listener) {
        onInvokeVersionInfo = listener;
        return this;
    }

    public void start() {
        build();
    }

    public void build() {
        DebuggerHub.setEnabled(debug);
        if (defaults) {
            if (configInitializer != null) {
                configInitializer.initialize(app);
            }
            if (remoteSource != null) {
                EwConfigSDK.setConfigSource(remoteSource);
            }
            checkVersion();
        }
        if (extras) {
            StatePool.track(app);
        }
    }

    /** Compares the package's version code with the one of the last launch, kept in preferences. */
    private void checkVersion() {
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        long code = PackageInfoCompat.getLongVersionCode(info);
        SharedPreferences launches = app.getSharedPreferences("app_launch", Application.MODE_PRIVATE);
        boolean newInstall = !launches.contains("version_code");
        boolean firstLaunch = launches.getLong("version_code", -1) != code;
        launches.edit().putLong("version_code", code).apply();
        if (versionCallback != null) {
            versionCallback.invoke(newInstall, firstLaunch);
        }
        if (onInvokeVersionInfo != null) {
            onInvokeVersionInfo.invoke(newInstall, info.versionName);
        }
    }
}
