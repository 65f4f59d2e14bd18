/*
 * Maps each brush kind to a numeric code and a texture drawable, and builds the matching stroke
 * brush for a given stroke; both constants carry the same drawable.
 */
package com.ixtafen.magicdoodle.Coloring.brush;

import android.content.Context;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

import brushes.PureColorBrush;
import brushes.TextureBrush;

import brush.StrokeBrush;

public enum BrushEnums {
    COLORING_TEXTURE(-1, R.drawable.texture),
    PURE_COLOR(-2, R.drawable.texture)
    ;

    public int No;
    public int drawable;

    BrushEnums(int v, int texture) {
        No = v;
        drawable = texture;
    }

    /**
     * Returns a new brush on every call: PURE_COLOR gets a PureColorBrush, and every other
     * constant falls to the default TextureBrush.
     */
    public StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> getBrush(Context context, BrushStroke<BrushRecord> stroke) {
        final StrokeBrush brush;
        switch (this) {
            case PURE_COLOR:
                brush = new PureColorBrush(context, stroke);
                break;
            default:
                brush = new TextureBrush(context, stroke);
                break;
        }
        return brush;
    }
}
