// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: no server can be fetched from here and the app sets no defaults, so every value is static.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Nothing is fetched, so the fetch interval is not used. */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** A fetch needs the Firebase server, so nothing is fetched or activated. */
    public void fetchAndActivate() {
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }

    public long getLong(String key) {
        return getValue(key).asLong();
    }

    public double getDouble(String key) {
        return getValue(key).asDouble();
    }
}
