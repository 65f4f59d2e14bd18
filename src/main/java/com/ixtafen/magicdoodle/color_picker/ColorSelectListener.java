package com.ixtafen.magicdoodle.color_picker;

/**
 * Told the colour that the user picks.
 */
public interface ColorSelectListener {
    void onColorSelected(int color);
}
