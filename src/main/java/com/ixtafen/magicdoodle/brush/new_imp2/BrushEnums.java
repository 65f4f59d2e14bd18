/*
 * Lists the selectable brushes, each with a number and an icon resource, and builds for each one
 * the StrokeBrush implementation that draws a given stroke.
 */
package com.ixtafen.magicdoodle.brush.new_imp2;

import android.content.Context;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

import brush.CircleBrush;
import brush.CircleBrush2;
import brush.BitmapBrush;
import brush.GradientBrush;
import brush.LightenBrush;
import brush.PenBrush;
import brush.RandomPixelBrush;
import brush.RotatingBrush;
import brush.StrokeBrush;

public enum BrushEnums {
  FA_GUANG_XIAN2(0, R.drawable.ic_faguangbi),

  FA_GUANG_XIAN(1, R.drawable.ic_nihongbi),

  BIAN_TI(7, R.drawable.ic_biantibi),

  JIAN_BIAN_XIAN(2, R.drawable.ic_caiguangbi),

  MAO_BI(3, R.drawable.ic_maobi),

  SAN_XIN(4, R.drawable.ic_sandian),

  FA_GUANG_DIAN(5, R.drawable.ic_dian),

  CHUN_SE_XIAN(6, R.drawable.ic_chun_se),

  // 钢笔
  GANG_BI(8, R.drawable.ic_gangbi),

  // 粉笔
  FEN_BI(9, R.drawable.ic_fenbi),

  // 艺术笔
  YI_SHU_BI(10, R.drawable.ic_yishubi),

  JIAO_CA_XIAN1(11, R.drawable.ic_jianchabi);


  /**
   * No is set per constant and differs from ordinal(): BIAN_TI is third in declaration order but
   * has No 7, so code keyed on No must not use ordinal().
   */
  public int No;
  public int drawable;

  BrushEnums(int No, int drawable) {
    this.No = No;
    this.drawable = drawable;
  }

  /**
   * 根据预设笔刷名称创建对应的笔刷实例。
   *
   * @param context 上下文
   * @param data    关联的笔触数据
   * @return 对应的 StrokeBrush 实例
   */
  public StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> getBrush(Context context, BrushStroke<BrushRecord> data) {
    // Each call returns a new brush bound to data, so brush state is never shared between strokes
    // through this method.
    switch (this) {
      case FA_GUANG_XIAN:
        return new SymmetryDotBrush(context, data);
      case FA_GUANG_XIAN2:
        return new RadialSymmetryBrush(context, data);
      case BIAN_TI:
        return new RadialGradientBrush(context, data);
      case FA_GUANG_DIAN:
        return new GradientBrush(context, data);
      case JIAN_BIAN_XIAN:
        return new CircleBrush2(context, data);
      case MAO_BI:
        return new PenBrush(context, data);
      case SAN_XIN:
        return new LightenBrush(context, data);
      case GANG_BI: // 钢笔
        return new MirrorDotBrush(context, data);
      case YI_SHU_BI: // 艺术笔
        return new RandomPixelBrush(context, data);
      case FEN_BI: // 粉笔
        return new BitmapBrush(context, data);
      case JIAO_CA_XIAN1:
        return new RotatingBrush(context, data);
      // Reached only by CHUN_SE_XIAN, the one constant with no case above.
      default:
        return new CircleBrush(context, data);
    }
  }
}
