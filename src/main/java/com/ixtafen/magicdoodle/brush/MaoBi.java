/*
 * Image brush stamping the maobi drawable, with a minimum spacing of 1 between stamps.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;

import com.drawapp.magicdoodle.R;

public class MaoBi extends BaseImgBrush {

  public MaoBi(Context c) {
    super(c);
  }

  @Override
  protected int getBrushResId() {
    return R.drawable.maobi;
  }

  @Override
  protected int getMinSpacing() {
    return 1;
  }


}
