/*
 * An image view whose measured size is fixed by setViewSize and ignores the layout's constraints.
 * Width is the given x less a 100dp dimension; height applies p.y / p.x to that width less 10dp,
 * then adds 14dp. Until setViewSize runs, both sizes are 0.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.drawapp.magicdoodle.R;

public class MyImageView extends AppCompatImageView {
    private int viewWidth;
    private int viewHeight;

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super is still called because onMeasure must set a dimension; this call overrides
        // whatever super set.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setViewSize(Point p) {
        this.viewWidth = (int) (p.x - getResources().getDimension(R.dimen.dimen_100dp));
        this.viewHeight = (int) ((viewWidth - getResources().getDimension(R.dimen.dimen_10dp)) * p.y / p.x + getResources().getDimension(R.dimen.dimen_14dp));
    }

}
