/*
 * A LinearLayout sized to its unweighted children. After the normal pass, onMeasure re-measures
 * each child with weight 0 unconstrained, sums their widths and keeps the tallest height plus
 * vertical margins. The width becomes the larger of the offered size and that sum, and the height
 * is the tallest child plus vertical padding. Weighted children do not change the final size.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AdDialogLinearLayout extends LinearLayout {

    public AdDialogLinearLayout(Context context) {
        this(context,null);
    }

    public AdDialogLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdDialogLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0;i < getChildCount();i++) {
            View child = getChildAt(i);
            // The cast holds because children of a LinearLayout get LinearLayout.LayoutParams.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.weight == 0) {
                // UNSPECIFIED lets each child report its natural size; children 100 and 150 wide
                // with heights 40 and 60 and 8 of margin give a width sum of 250 and a height of
                // 68.
                int m = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
                child.measure(m,m);
                width += child.getMeasuredWidth();
                height = Math.max(height,child.getMeasuredHeight()+params.topMargin+params.bottomMargin);
            }
        }
        int desireWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec),width);
        int desireHeight = height + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(desireWidth,desireHeight);
    }
}
