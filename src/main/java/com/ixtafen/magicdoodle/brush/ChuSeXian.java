/*
 * Plain line brush that leaves the base drawing unchanged, uses one step and reports a line width
 * equal to the dimen_1dp resource in pixels.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;
import android.graphics.Canvas;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BaseAction;

import brush.BaseBrush;

public class ChuSeXian extends BaseBrush<BaseAction> {

    public ChuSeXian(Context context) {
        super(context);
    }

    @Override
    protected void drawBase(Canvas canvas) {
        super.drawBase(canvas);
    }

    @Override
    protected int getStepCount() {
        return 1;
    }

    @Override
    public float getLineWidth() {
        return context.getResources().getDimension(R.dimen.dimen_1dp);
    }
}
