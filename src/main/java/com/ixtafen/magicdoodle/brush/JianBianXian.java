/*
 * Thin 2dp line brush with dots 1 apart, whose color shifts in hue as the stroke advances.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;
import android.graphics.Canvas;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;

import drawing.BaseBrush;

public class JianBianXian extends BaseBrush<BaseAction> {
  public JianBianXian(Context context) {
    super(context);
  }

  @Override
  public float getStrokeWidth() {
    return context.getResources().getDimension(R.dimen.dimen_2dp);
  }

  @Override
  protected int getMinSpacing() {
    return 1;
  }

  @Override
  protected void drawMove(Canvas canvas) {
    // The hue offset is (getStep() − 1) × 10 from the chosen color: step 1 keeps it unchanged and
    // step 4 shifts it by 30.
    brushPaint.setColor(BitmapColorUtils.shiftHue(getColor(), (getStep() - 1) * 10));
    super.drawMove(canvas);
  }
}
