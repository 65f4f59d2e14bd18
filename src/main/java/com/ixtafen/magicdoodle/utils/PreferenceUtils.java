/*
 * Thin wrappers that read and write single typed values in a named private SharedPreferences file,
 * opening that file on each call. Doubles have no native preference type, so putDouble stores the
 * raw IEEE-754 bits as a long and getDouble turns them back into a double. Such a key must
 * therefore be written and read through the double pair, not the long one, to keep its meaning.
 * Writes use apply, so the in-memory values change at once and the disk write happens in the
 * background.
 */
package com.ixtafen.magicdoodle.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static Double getDouble(final Context context, final String prefFile, final String key, final double defaultValue) {
        // The default is passed in as bits as well, so a missing key decodes to exactly
        // defaultValue, NaN payloads included.
        Long longVal = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getLong(key, Double.doubleToRawLongBits(defaultValue));
        Double doubleVal = Double.longBitsToDouble(longVal);
        return doubleVal;
    }

    public static int getInt2(final Context context, final String prefFile, final String key, final int defaultValue) {
        int vf = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getInt(key, defaultValue);
        return vf;
    }

    public static Long getLong2(final Context context, final String prefFile, final String key, final Long defaultValue) {
        // defaultValue is unboxed for getLong, so a null default throws NullPointerException.
        Long vf = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getLong(key, defaultValue);
        return vf;
    }

    public static boolean getBoolean2(final Context context, final String prefFile, final String key, final boolean defaultValue) {
        boolean vf = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        return vf;
    }

    public static void putDouble(
            final Context context, final String prefFile,
            final String key, final double value) {
        final SharedPreferences.Editor editor =
                context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        // apply returns without waiting for the disk, but a read straight after this already sees
        // the new value.
        editor.apply();
    }

    public static void putInt(final Context context, final String prefFile, final String key, final int value) {
        final SharedPreferences.Editor editor =
                context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(final Context context, final String prefFile, final String key, final long value) {
        final SharedPreferences.Editor editor =
                context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putBoolean(final Context context, final String prefFile, final String key, final boolean value) {
        final SharedPreferences.Editor editor =
                context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
