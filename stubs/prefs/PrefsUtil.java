// Stands in for the maker's preferences store, which the code names prefs.PrefsUtil, prefs.PreferencesProvider and m2.SpStore.
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed access to the app's SharedPreferences; the default store is the app's default preferences file. */
public final class PrefsUtil {
    private static volatile Context context;

    private PrefsUtil() {
    }

    /** Called once at app start. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static String defaultSpName() {
        return requireContext().getPackageName() + "_preferences";
    }

    /** The store named name, or null before init. */
    public static SharedPreferences getPreferences(String name) {
        Context c = context;
        return c == null ? null : c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences defaults() {
        return requireContext().getSharedPreferences(defaultSpName(), Context.MODE_PRIVATE);
    }

    private static Context requireContext() {
        Context c = context;
        if (c == null) {
            throw new IllegalStateException("PrefsUtil used before init");
        }
        return c;
    }

    /** The stored value of key when it has defValue's type, else defValue. */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T defValue) {
        Object value = defaults().getAll().get(key);
        return value != null && defValue != null && value.getClass() == defValue.getClass() ? (T) value : defValue;
    }

    public static int getInt(String key, int defValue) {
        return getValue(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getValue(key, defValue);
    }

    /** Stores an Int, Long, Float, Boolean or String; null removes key. */
    public static void putValue(String key, Object value) {
        put(defaults(), key, value);
    }

    public static void put(String key, Object value) {
        putValue(key, value);
    }

    /** Writes value into prefs under key by its type. */
    public static void put(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException("cannot store " + value.getClass() + " under " + key);
        }
        editor.apply();
    }
}
