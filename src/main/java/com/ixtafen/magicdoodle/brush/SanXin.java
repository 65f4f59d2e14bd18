/*
 * Image brush stamping the sanxin drawable additively, and it cannot be tinted.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.drawapp.magicdoodle.R;

public class SanXin extends BaseImgBrush {

  public SanXin(Context c) {
    super(c);
  }

  @Override
  protected int getBrushResId() {
    return R.drawable.sanxin;
  }

  @Override
  protected void initPaint() {
    super.initPaint();

    // ADD sums the source and destination channels, so overlapping stamps brighten toward white.
    brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
  }

  @Override
  public boolean isTintable() {
    return false;
  }
}
