// Stands in for the maker's config SDK listener configevents.ConfigListener.
package configevents;

import app.config.value.ConfigValue;

/** Called by EwConfigSDK for each value before the app reads it; setValue on the value overrides it. */
public interface ConfigListener {
    /** value is the one the app will read, from whichever source. */
    void onConfigValue(String key, ConfigValue value);

    /** Called first when a remote value exists, with the static value beside it. */
    void onRemoteValue(String key, ConfigValue remoteValue, ConfigValue staticValue);
}
