package com.ixtafen.magicdoodle.utils;

import android.content.Context;

import brush.Brush;

/**
 * Makes a brush of the older engine from its class name, as saved with each action.
 */
public class BrushFactory {

    /**
     * Calls the brush's (Context) constructor; null when the class is unknown or cannot be made.
     */
    public static Brush create(Context context, String className) {
        try {
            return (Brush) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            return null;
        }
    }
}
