/*
 * Tracks the live drawing state of one stroke around a BrushRecord. It appends incoming points to
 * the record and keeps the last, previous and midpoint positions, and it widens maxExtent from the
 * start position. createBrush picks the brush implementation from the record's brush number, and
 * finishStroke marks the stroke complete once no more points will be added.
 */
package com.ixtafen.magicdoodle.bean;

import android.content.Context;
import android.graphics.Paint;

import brush.StrokeBrush;

import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums;

public class BrushStroke<T extends BrushRecord> {
    public T action;

    public int maxExtent;
    public Paint paint = new Paint();

    public float startX;
    public float startY;

    public Point spareE = new Point();
    public Point spareF = new Point();

    public boolean finished;
    public boolean hasStarted;
    public Point last = new Point();
    public Point mid = new Point();
    public Point previous = new Point();
    public Point oldMid = new Point();

    public BrushStroke(T action) {
        this.action = action;
    }

    public StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> createBrush(Context context) {
        BrushEnums brushEnum=BrushEnums.BIAN_TI;
        com.ixtafen.magicdoodle.Coloring.brush.BrushEnums brushEnum2=com.ixtafen.magicdoodle.Coloring.brush.BrushEnums.COLORING_TEXTURE;
        //如果是涂色模式的画笔
        if(action.brushNumber<0){
            // Negative numbers are looked up in the coloring enum, falling back to
            // COLORING_TEXTURE when none matches. Other numbers are looked up in BrushEnums and
            // fall back to BIAN_TI.
            for (com.ixtafen.magicdoodle.Coloring.brush.BrushEnums aEnum: com.ixtafen.magicdoodle.Coloring.brush.BrushEnums.values()) {
                if (aEnum.No == action.brushNumber) {brushEnum2 = aEnum; break;}
            }
            return brushEnum2.getBrush(context, (BrushStroke<BrushRecord>) this);
        }
        for (BrushEnums aEnum: BrushEnums.values()) {
            if (aEnum.No == action.brushNumber) {brushEnum = aEnum; break;}
        }
        return brushEnum.getBrush(context, (BrushStroke<BrushRecord>) this);
    }

    /**
     * Collapses mid and previous onto the last point, while oldMid keeps the midpoint from before.
     */
    public void finishStroke() {
        oldMid = mid;
        previous = mid = last;
        finished = true;
    }

    /**
     * 笔迹实时动画
     */
    public void addPoint(Point point) {
        action.points.add(point);
        if (hasStarted) {
            // For later points, mid is computed from the new point and the previous last, previous
            // takes the old last and oldMid keeps the earlier mid.
            oldMid = mid;
            mid = point.midPoint(last);
            previous = last;
            last = point;
        } else {
            // The first point seeds all four positions, so later updates always have a predecessor
            // to work from.
            oldMid = point;
            mid = point;
            previous = point;
            last = point;
            hasStarted = true;
        }
    }

    /**
     * Example: start (0,0), point (3,4) and size 1 give 5 + 2 = 7 after truncation; maxExtent only
     * ever grows.
     */
    public void updateExtent(float x, float y, float size) {
        maxExtent = Math.max((int) (Math.sqrt((x - startX) * (x - startX) + (y - startY) * (y - startY)) + size * 2.0f),
                maxExtent);
    }
}
