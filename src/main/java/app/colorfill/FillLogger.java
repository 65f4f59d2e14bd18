/*
 * Static logging wrapper using the tag ColorFiller. Each method writes only when enabled is true,
 * and enabled defaults to false.
 */
package app.colorfill;

import android.util.Log;

class FillLogger {

    private static boolean enabled;
    private static String tag = "ColorFiller";

    private FillLogger() {
    }

    public static void debug(String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void error(String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(tag, msg);
    }
}
