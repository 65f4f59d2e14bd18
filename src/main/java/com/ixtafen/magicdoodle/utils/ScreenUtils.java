/*
 * Screen helpers for layout and touch code. getNavigationBarHeight subtracts the usable display
 * height from the full physical height, and isTouchInside tests a touch's raw screen coordinates
 * against a view's on-screen bounds.
 */
package com.ixtafen.magicdoodle.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {

    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        WindowManager manager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // getRealMetrics is reached through reflection; if lookup or invocation fails, the
            // exception is printed and 0 is returned.
            Class<?> aClass = Class.forName("android.view.Display");
            Method method = aClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);

            int screenHeight = metrics.heightPixels;
            // Real height minus usable height, e.g. 2340 real and 2214 usable gives 126.
            navigationBarHeight = screenHeight - manager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationBarHeight;
    }

    public  static boolean isTouchInside(View view,MotionEvent event) {
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        /*
        获取相对于屏幕的坐标，即以屏幕左上角为原点
        */
        int x = left;
        int y = top;

        // Edges count as inside: a raw x equal to left or to left+width still passes, and the same
        // holds for y.
        if (
                event.getRawX()<x||
                        event.getRawX()>x+view.getWidth()||
                        event.getRawY()<y||
                        event.getRawY()>y+view.getHeight()

                ) {
            return false;
        }
        return true;
    }
}
