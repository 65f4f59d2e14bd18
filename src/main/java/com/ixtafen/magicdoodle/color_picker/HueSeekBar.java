package com.ixtafen.magicdoodle.color_picker;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SeekBar;

/**
 * The hue bar over a SeekBar. Its gradient runs right to left, so progress p shows hue max - p;
 * the picker draws its own thumb over it.
 */
public class HueSeekBar {

    private final SeekBar seekBar;
    private final float cornerRadius;

    public HueSeekBar(View seekBar, int max, SeekBar.OnSeekBarChangeListener listener, int cornerRadius) {
        this.seekBar = (SeekBar) seekBar;
        this.cornerRadius = cornerRadius;
        this.seekBar.setMax(max);
        this.seekBar.setThumb(null);
        this.seekBar.setOnSeekBarChangeListener(listener);
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress));
    }

    public void setColors(int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        drawable.setCornerRadius(cornerRadius);
        seekBar.setProgressDrawable(drawable);
    }
}
