// Stands in for the maker's com.ixtafen.util.PropertyUtil: reads a device system property.
package com.ixtafen.util;

import android.content.Context;

import java.lang.reflect.Method;

public final class PropertyUtil {
    private PropertyUtil() {
    }

    /** The system property key (set with adb setprop), or null when unset or unreadable. */
    public static String getProperty(Context context, String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
