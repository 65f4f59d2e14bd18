package com.ixtafen.magicdoodle.color_picker;

import android.graphics.Bitmap;

/**
 * Small helpers of the colour picker's views.
 */
public class PickerUtils {

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps value from the range from1..to1 onto from2..to2 linearly.
     */
    public static double remap(double value, double from1, double to1, double from2, double to2) {
        return from2 + (value - from1) * (to2 - from2) / (to1 - from1);
    }
}
