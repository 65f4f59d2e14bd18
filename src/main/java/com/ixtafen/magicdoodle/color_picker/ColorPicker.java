/*
 * Combines a hue slider, a saturation/value spectrum, a hue-tinted thumb and a two-part preview
 * into one colour chooser. The shared hsv array holds the working colour. Setting a colour fills
 * it, places the spectrum indicator and sets the slider. For user changes, onProgressChanged
 * rewrites its hue and hands it to the spectrum. The spectrum redraws and reports its sampled
 * pixel back through onColorSelected, which stores what getColor returns, updates the preview and
 * forwards it to the external listener. The thumb's x position follows slider progress once layout
 * or the first window focus gives a real width.
 */
package com.ixtafen.magicdoodle.color_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.drawapp.magicdoodle.R;

import java.util.Arrays;

public class ColorPicker extends LinearLayout implements SeekBar.OnSeekBarChangeListener,
        ColorSelectListener, View.OnClickListener {

    private final float[] hsv = new float[3];
    HueSeekBar hueSlider;
    private ColorSpectrumView spectrumView;
    private ImageView thumb;
    /**
     * Thumb travel range in pixels. The first upper bound assumes a 250dp width until onLayout
     * recomputes it from the real width.
     */
    private int thumbMinX, thumbMaxX;
    /**
     * color is the last colour reported by the spectrum and is the value getColor returns.
     */
    private int defaultColor, currentColor, color;
    private boolean positioned;
    private final float[] hueHsv = new float[3];
    private ColorPickPreView preview;
    private float density = getResources().getDisplayMetrics().density;
    private ColorSelectListener listener;

    public ColorPicker(Context context) {
        super(context);
        initViews();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.color_picker, this);
        spectrumView = (ColorSpectrumView) findViewById(R.id.colorSpectrum);
        preview = (ColorPickPreView) findViewById(R.id.pre_color);
        findViewById(R.id.color_reset).setOnClickListener(this);

        // The slider spans 0..360, and the hue is stored inverted in its progress.
        hueSlider = new HueSeekBar(findViewById(R.id.hue), 360, this, (int) (8 * density));
        thumb = (ImageView) findViewById(R.id.color_thumb);
        spectrumView.setOnColorChangeListener(this);

        thumbMinX = (int) (density * 3);
        thumbMaxX = (int) (density * 250) - thumbMinX;
    }

    private void updateFromHsv() {
        Math.max(Math.min(Math.round(hsv[1] * 100), 100), 0);
        Math.max(Math.min(Math.round(hsv[2] * 100), 100), 0);

        // Inverts the hue into progress and wraps it: hue 90 gives 270, and hue 0 gives 360 % 360
        // = 0.
        hueSlider.setProgress((hueSlider.getMax() - hsv[0]) % hueSlider.getMax());

        updateHueGradient();
        updateColorViews();
    }

    private void updateColorViews() {
        spectrumView.setColor(hsv);

        // Uses full saturation and value with the current hue, so the thumb always shows the pure
        // hue.
        Arrays.fill(hueHsv, 1);
        hueHsv[0] = hsv[0];
        thumb.setColorFilter(Color.HSVToColor(hueHsv));
    }

    private void positionThumb() {
        // Maps progress 0..max linearly onto thumbMinX..thumbMaxX. With density 2 and width 600,
        // the range is 6..462 and progress 180 lands at 234.
        thumb.setTranslationX((float) PickerUtils.remap(hueSlider.getProgress(), 0, hueSlider.getMax(), thumbMinX, thumbMaxX));
    }

    private void updateHueGradient() {
        float[] tmpHsv = new float[3];
        Arrays.fill(tmpHsv, 1);
        int[] hueColors = new int[7];
        for (int i = 0; i < hueColors.length; i++) {
            // Places seven stops at 0, 60, ... 360 degrees, so the gradient returns to red at both
            // ends.
            tmpHsv[0] = i * 360.0f / (hueColors.length - 1.0f);
            hueColors[i] = Color.HSVToColor(tmpHsv);
        }
        hueSlider.setColors(hueColors);
    }

    @Override
    public void onColorSelected(int color) {
        this.color = color;
        preview.setCurColor(color);
        if (listener != null) listener.onColorSelected(color);
    }

    /**
     * Get the current color chosen by the user.
     *
     * @return the selected color
     */
    public int getColor() {
        return color;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.color_reset) {
            setCurrentColor(defaultColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The colour in use when the picker leaves the window becomes the preview's previous
        // colour.
        preview.setPreColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The right limit is the width minus 66dp minus the left inset, which gives the 462 in the
        // example above.
        thumbMaxX = (int) (right - left - density * 66) - thumbMinX;
        positionThumb();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Applies only user changes, turning progress back into hue: progress 270 becomes hue
            // 90.
            hsv[0] = 360 - hueSlider.getProgress();
            currentColor = Color.HSVToColor(hsv);

            thumb.setTranslationX((float) PickerUtils.remap(progress, 0, hueSlider.getMax(), thumbMinX, thumbMaxX));
            // updateColorViews passes the new hue to the spectrum. The spectrum regenerates its
            // gradient and calls onColorSelected with the pixel under its indicator.
            updateColorViews();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The positioned flag makes this run only on the first focus gain.
        if (hasFocus && !positioned) {
            positioned = true;
            positionThumb();
        }
    }

    public void setCurrentColor(int color) {
        preview.setCurColor(color);
        currentColor = color;

        // Fills hsv from the colour first, so the spectrum indicator and the slider are both
        // placed from the same values.
        Color.colorToHSV(color, hsv);
        spectrumView.setPositionFromHsv(hsv);
        updateFromHsv();

        // Before the first layout the width is 0 and the thumb range is unknown. Positioning
        // therefore waits for a layout pass with a non-zero width, then removes its own listener.
        if (getWidth() > 0) {
            positionThumb();
        } else {

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        positionThumb();
                    }
                }
            });
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setIndicatorCircleOnly(boolean indicatorCircleOnly) {
        spectrumView.setIndicatorCircleOnly(indicatorCircleOnly);
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void setPrevColor(int prev) {
        preview.setPreColor(prev);
        // A zero previous colour still reaches the preview's left half, but the working colour
        // falls back to opaque red.
        if (prev == 0) prev = 0xffff0000;
        preview.setCurColor(prev);
        currentColor = prev;
        color = prev;

        Color.colorToHSV(prev, hsv);
        spectrumView.setPositionFromHsv(hsv);
        updateFromHsv();

        if (getWidth() > 0) {
            positionThumb();
        } else {

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        positionThumb();
                    }
                }
            });
        }
    }
}
