/*
 * A RecyclerView that keeps the width from its spec but sets its height from the screen's aspect
 * ratio, using the same formula as MyImageView's setViewSize for the screen size, but with 15dp in
 * place of 14dp.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.drawapp.magicdoodle.R;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Despite the name, this is a plain pixel height and the incoming height spec is ignored;
        // e.g. on a 1080×1920 screen with the three dimensions at 300, 30 and 45 px, (1080 − 330)
        // × 1920 / 1080 + 45 ≈ 1378.
        heightMeasureSpec = (int) ((width - getResources().getDimension(R.dimen.dimen_100dp) - getResources().getDimension(R.dimen.dimen_10dp)) * height / width + getResources().getDimension(R.dimen.dimen_15dp));
        // Takes the size regardless of the spec's mode.
        widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

}
