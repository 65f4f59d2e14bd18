/*
 * An AppCompatImageView whose onMeasure delegates to the superclass, so its measured size is the
 * standard image measurement.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AdvView extends AppCompatImageView {
    public AdvView(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View.MeasureSpec.getSize(widthMeasureSpec);
    }

    public AdvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
