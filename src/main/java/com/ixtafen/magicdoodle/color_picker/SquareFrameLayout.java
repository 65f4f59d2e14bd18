/*
 * Measures the frame as a square by passing the same measure spec for both width and height.
 */
package com.ixtafen.magicdoodle.color_picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drawapp.magicdoodle.R;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.SquareFrameLayout, 0, 0);

        try {
            // Styleable index 1 selects sizing by height, and index 0 turns on choosing the side
            // at measure time.
            squareByHeight = a.getBoolean(1, false);
            autoDetect = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    private boolean squareByHeight;
    private boolean autoDetect;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoDetect) {
            // Auto mode follows the smaller side. A 1080-wide by 600-tall spec uses the height
            // spec, which gives a 600 square when that spec is exact.
            squareByHeight = MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec);
        }

        super.onMeasure(squareByHeight ? heightMeasureSpec : widthMeasureSpec, squareByHeight ? heightMeasureSpec : widthMeasureSpec);
    }
}
