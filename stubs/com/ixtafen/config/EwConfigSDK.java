// Stands in for the maker's config SDK com.ixtafen.config.EwConfigSDK: default config, remote source and listener, typed getters.
package com.ixtafen.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.config.value.ConfigValue;
import app.config.value.OverridableConfigValue;
import app.config.value.StringConfigValue;
import configevents.ConfigListener;

/**
 * A value is the remote source's value when it has one, else the app's default config
 * (raw resource ew_default_config: a JSON object of key to value), else the caller's default.
 * The listener sees every value before the app reads it and may override it.
 */
public final class EwConfigSDK {
    public enum ValueSource {STATIC, LOCAL_SAVED, REMOTE}

    /** Values from outside the app, such as a remote config service. */
    public interface RemoteSource {
        /** loadState once the source's values are in. */
        int LOADED = 2;

        int loadState();

        /** The value for key, or null when the source has none. */
        ConfigValue getValue(String key);
    }

    /** Loads the app's default config; the app start runs it. */
    public interface Initializer {
        void initialize(Context context);
    }

    private static final RemoteSource NO_REMOTE = new RemoteSource() {
        @Override
        public int loadState() {
            return LOADED;
        }

        @Override
        public ConfigValue getValue(String key) {
            return null;
        }
    };

    private static final EwConfigSDK config = new EwConfigSDK();
    private static final Map<String, String> defaults = new ConcurrentHashMap<>();
    private static volatile RemoteSource remoteSource = NO_REMOTE;
    private static volatile ConfigListener listener;

    private EwConfigSDK() {
    }

    public static Initializer getInitializer() {
        return EwConfigSDK::loadDefaults;
    }

    private static void loadDefaults(Context context) {
        int id = context.getResources().getIdentifier("ew_default_config", "raw", context.getPackageName());
        if (id == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(id);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            JSONObject json = new JSONObject(text.toString());
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                defaults.put(key, json.optString(key));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("ew_default_config is not a JSON object", e);
        }
    }

    public static RemoteSource getConfigSource() {
        return remoteSource;
    }

    public static void setConfigSource(RemoteSource source) {
        remoteSource = source;
    }

    public static void setConfigListener(ConfigListener configListener) {
        listener = configListener;
    }

    /** Names a key that the app's libraries read, for a debugging view that this stand-in lacks. */
    public static void registerKey(String key, String description) {
    }

    public static EwConfigSDK getConfig() {
        return config;
    }

    private static ConfigValue value(String key, String fallback) {
        StringConfigValue staticValue = new StringConfigValue(ValueSource.STATIC, defaults.get(key), fallback);
        staticValue.setSource(ValueSource.STATIC);
        staticValue.setOverridable(true);
        ConfigValue value = staticValue;
        ConfigListener l = listener;
        ConfigValue remote = remoteSource.getValue(key);
        if (remote != null) {
            if (remote instanceof OverridableConfigValue) {
                ((OverridableConfigValue) remote).setSource(remote.getSource());
                ((OverridableConfigValue) remote).setOverridable(true);
            }
            if (l != null) {
                l.onRemoteValue(key, remote, staticValue);
            }
            value = remote;
        }
        if (l != null) {
            l.onConfigValue(key, value);
        }
        return value;
    }

    public static String getString(String key, String defaultValue) {
        return value(key, defaultValue).getString();
    }

    public String getStringValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return value(key, String.valueOf(defaultValue)).getBoolean();
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** defaultValue also when the value is not a whole number. */
    public static int getIntValue(String key, int defaultValue) {
        try {
            return value(key, String.valueOf(defaultValue)).getInt();
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
