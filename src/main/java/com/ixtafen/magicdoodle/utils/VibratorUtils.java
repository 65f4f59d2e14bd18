/*
 * Gives a short haptic pulse, fetching the system Vibrator once and caching it in a public static
 * field for later calls.
 */
package com.ixtafen.magicdoodle.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {
    public static Vibrator vibrator;

    /**
     * 震动
     */
    public static void vibrate(Context context) {
        // Only the first context passed supplies the cached service; contexts passed later are not
        // used for the lookup.
        if(vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        //等待10毫秒后震动120毫秒
        long [] pattern = {10, 120};

        //第二个参数表示重复起始下标，-1表示不重复
        vibrator.vibrate(pattern, -1);
    }
}
