/*
 * Image brush stamping the star_spray drawable at half scale.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;

import com.drawapp.magicdoodle.R;

public class StarSpray extends BaseImgBrush {

  public StarSpray(Context c) {
    super(c);
  }

  @Override
  protected int getBrushResId() {
    return R.drawable.star_spray;
  }

  @Override
  protected float getScale() {
    return 0.5f;
  }
}
