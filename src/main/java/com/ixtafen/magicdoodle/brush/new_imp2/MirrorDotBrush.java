/*
 * Stamps filled ovals, half as wide as they are tall, for each stroke point and repeats each oval
 * under several symmetry modes read from the base brush. The modes are rotated copies about a
 * pivot, a reflection across the vertical centre line, a half-width mirror, and copies across a
 * four-row or three-by-three grid. drawPoint handles single points and drawDots stamps at the
 * host's last point, and both finish by passing the point to the host's updateExtent. The grid
 * cell fields are recomputed only while their grid flag is on and keep their last value otherwise.
 */
package com.ixtafen.magicdoodle.brush.new_imp2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixtafen.magicdoodle.bean.Point;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;

import brush.StrokeBrush;

import java.util.ArrayList;

class MirrorDotBrush extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {

    /**
     * Scratch list. Each drawPoint call appends one point and removes every entry before it
     * returns, so the list is empty between calls and the outer loop there runs once.
     */
    private ArrayList<Point> points = new ArrayList<>();

    /**
     * -1 marks a value not yet computed. The anchor is filled only while anchorX still holds -1,
     * so the first stroke start fixes it for all later calls.
     */
    private float anchorX = -1.0f;
    private float anchorY = -1.0f;
    private float mirrorX = -1.0f;
    private float mirrorY = -1.0f;
    private int quarterRow = -1;
    private int thirdColumn = -1;
    private int thirdRow = -1;

    /**
     * The colour is copied from getColor() once, in the constructor. With FILL style, drawOval
     * ignores the stroke width, cap and join settings.
     */
    private Paint paint=new Paint();

    public MirrorDotBrush(Context context, BrushStroke<BrushRecord> host) {
        super(host);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor());
        paint.setStrokeWidth(60);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStrokeMiter(1.0f);
    }

    @Override
    protected void setupPaint(Paint pt) {
        super.setupPaint(pt);
    }

    @Override
    public boolean isDrawEnabled() {
        return false;
    }

    @Override
    protected void drawDots(Canvas c1, Canvas c2, double step) {

        float x1 = getHost().last.getX();
        float y1 = getHost().last.getY();

        // Draws getSymmetryCount() copies, each turned a further 360/n degrees about the canvas
        // centre. With n = 4, the copies sit at 0, 90, 180 and 270 degrees. save/restore stops the
        // rotations from adding up.
        for (int i = 0; i < getSymmetryCount(); i++) {
            c1.save();
            c1.rotate(360.0f / (float) getSymmetryCount() * i, getCenterX(), getCenterY());

            RectF p1 = new RectF();
            // The oval is step/2 wide and step tall, centred on the point. A step of 40 gives a
            // box from x-10 to x+10 and from y-20 to y+20.
            p1.set((float) (x1 - step / 4f), (float) (y1 - step / 2f), (float) (x1 + step / 4f), (float) (y1 + step / 2f));
            c1.drawOval(p1, paint);

            if (isSymmetric()) {
                RectF p2 = new RectF();
                // Reflects across the vertical centre line, so on a 1000-wide canvas x 200 maps to
                // 800.
                p2.set((float) (c1.getWidth() - x1 - step / 4), (float) (y1 - step / 2f), (float) (c1.getWidth() - x1 + step / 4), (float) (y1 + step / 2f));
                c1.drawOval(p2, paint);
            }
            c1.restore();

        }
        getHost().updateExtent(x1, y1, 0.0f);
    }


    @Override
    protected void drawPoint(Canvas c1, Canvas c2, float x1, float y1, double step) {

        if (isStartOfStroke() && anchorX == -1.0f){
            anchorX = getHost().action.points.get(0).getX();
            anchorY = getHost().action.points.get(0).getY();
        }

        if (isGridY()) {
            // Integer division of the height picks the quarter row. With height 800 and y 350, the
            // result is 350 / 200 = 1.75, truncated to row 1.
            quarterRow = (int) (y1 / (c1.getHeight() / 4));
        }

        if (isGridX()) {
            // Works the same way in thirds. Width 900, height 600 and point (500, 250) give column
            // 1 and row 1.
            thirdColumn = (int) (x1 / (c1.getWidth() / 3));
            thirdRow = (int) (y1 / (c1.getHeight() / 3));
        }

        points.add(new Point(x1, y1));

        int i = 0;
        for (i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            for (int s = 0; s < getSymmetryCount(); s++) {
                c1.save();
                // While a stroke is starting, the rotation pivots on the anchor; otherwise it
                // pivots on the canvas centre.
                c1.rotate(360.0f / (float) getSymmetryCount() * s, isStartOfStroke()?anchorX:getCenterX(), isStartOfStroke()?anchorY:getCenterY());

                RectF p1 = new RectF();
                p1.set((float) (x1 - step / 4f), (float) (y1 - step / 2f), (float) (x1 + step / 4f), (float) (y1 + step / 2f));
                c1.drawOval(p1, paint);

                if (isMirrored()) {
                    RectF p2 = new RectF();
                    // Shifts the point by half the width and folds the right half back. On a width
                    // of 1000, x 200 maps to 700, and x 800 maps to 1000 - 800 + 500 = 700 too.
                    if (x1 < c1.getWidth() / 2) {
                        mirrorX = x1 + c1.getWidth() / 2;
                    } else {
                        mirrorX = c1.getWidth() - x1 + c1.getWidth() / 2;
                    }
                    p2.set((float) (mirrorX - step / 4f), (float) (y1 - step / 2f), (float) (mirrorX + step / 4f), (float) (y1 + step / 2f));
                    c1.drawOval(p2, paint);
                }

                // Repeats the oval in every other quarter row at the same x, offset by whole
                // quarter heights. For row 1 at height 800 and y 350, the copies land at y 150,
                // 550 and 750. The copies are skipped when x1 is -1000.
                if (quarterRow != -1 && x1 != -1000.0f) {
                    for (int j = 0; j < 4; j++) {
                        if (quarterRow != j) {
                            mirrorY = y1 + (j - quarterRow) * (c1.getHeight() / 4);
                            RectF p3 = new RectF();
                            p3.set((float) (x1 - step / 4f), (float) (mirrorY - step / 2f), (float) (x1 + step / 4f), (float) (mirrorY + step / 2f));
                            c1.drawOval(p3, paint);
                        }
                    }
                }

                if (thirdColumn != -1 && x1 != -1000.0f) {

                    for (int j = 0; j < 3; j++) {
                        for (int k = 0; k < 3; k++) {
                            // Skips the point's own cell, so the other eight cells each get a copy
                            // shifted by whole column widths and row heights.
                            if (thirdColumn == j && thirdRow == k) {
                            } else {
                                mirrorX = x1 + (j - thirdColumn) * (c1.getWidth() / 3);
                                mirrorY = y1 + (k - thirdRow) * (c1.getHeight() / 3);
                                RectF p5 = new RectF();
                                p5.set((float) (mirrorX - step / 4f), (float) (mirrorY - step / 2f), (float) (mirrorX + step / 4f), (float) (mirrorY + step / 2f));
                                c1.drawOval(p5, paint);
                            }
                        }
                    }
                }

                if (isSymmetric()) {
                    RectF p2 = new RectF();
                    p2.set((float) (c1.getWidth() - x1 - step / 4), (float) (y1 - step / 2f), (float) (c1.getWidth() - x1 + step / 4), (float) (y1 + step / 2f));
                    c1.drawOval(p2, paint);

                    if (isMirrored()) {
                        RectF p4 = new RectF();
                        // Adds an extra copy in symmetric plus mirrored mode, placed by absolute
                        // distance from the half-width line. Width 1000, x 200 and step 40 give a
                        // box from 290 to 310.
                        p4.set((float) Math.abs(c1.getWidth() / 2 - x1 - step / 4), (float) (y1 - step / 2f), (float) Math.abs(c1.getWidth() / 2 - x1 + step / 4), (float) (y1 + step / 2f));
                        c1.drawOval(p4, paint);
                    }
                }
                c1.restore();
            }
        }
        // Empties the list from the end backwards, starting at the index the loop above stopped
        // at.
        for (int j = i - 1; j >= 0; j--) {
            try {
                points.remove(j);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getHost().updateExtent(x1, y1, 0.0f);


    }
}
