/*
 * Shows a bitmap behind a fixed crop rectangle, lets the user pan and pinch it, and returns the
 * pixels under the rectangle at the bitmap's own resolution. onMeasure records the view size,
 * builds cutPicRect from cropMode and calls resetMatrix, which runs only once a bitmap, a non-zero
 * size and the rectangle all exist, so setPic works whether it comes before or after layout. Touch
 * events feed moveImage and scaleImage, which post translations and scales onto the shared
 * imageMatrix while scale tracks the accumulated zoom. onDraw and getCroppedBitmap read the same
 * imageMatrix and cutPicRect, so the crop matches what is on screen.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class MyCropView extends View {
    /**
     * Centroid of the previous move event; null means the next move only records a new anchor
     * instead of panning.
     */
    private PointF lastTouchCenter = null;
    /**
     * Pinch distance of the previous move; it is zeroed on down and on a pointer-count change so
     * no scale step is computed from a stale distance.
     */
    private float lastSpan = Float.MIN_VALUE;
    /**
     * Accumulated zoom applied to imageMatrix since the last reset; used for the image's on-screen
     * size and to map the crop back to bitmap pixels.
     */
    private float scale = 1.0F;
    private Bitmap sourceBitmap;
    private float baseScale = 1.0F;
    private float currentScale = 1.0F;
    /**
     * Ratios of current to previous pinch span, averaged and then emptied on each scale step.
     */
    private Queue<Float> spanHistory = new LinkedBlockingQueue<>();
    private float touchSumX = 0.0F;
    private float touchSumY = 0.0F;
    private int viewHeight;
    private int viewWidth;
    /**
     * Pointer count of the previous event; a change resets the pan and pinch anchors so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount = 0;
    /**
     * Selects how onMeasure sizes cutPicRect: 0 is 70% of view width with aspectRatio, 2 uses
     * cropWidth and cropHeight, 3 uses 60% of each view dimension; setPic always sets 3.
     */
    private int cropMode = 3;
    private int cropWidth;
    private int cropHeight;
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;
    private Matrix imageMatrix;
    /**
     * Crop rectangle in view coordinates; null until onMeasure, and drawing, moving, scaling and
     * cropping all return early while it is null.
     */
    private Rect cutPicRect = null;
    private Rect cutPicRectCopy = null;
    /**
     * Upper bound on scale / baseScale when zooming in, ignored when hasCutPicCopy is set.
     */
    private float maxScale = 6.0F;
    /**
     * Lower bound on scale / baseScale; zero until onMeasure in mode 3 or setScaleMin sets it.
     */
    private float minScale;
    private float borderXMin = 0.2F;
    private float borderXMax = 0.8F;
    private float borderYMin = 0.2F;
    private float borderYMax = 0.8F;
    private boolean unusedFlag = false;
    private boolean fillCrop = false;
    private boolean hasCutPicCopy = false;
    private boolean gestureEnabled = true;
    /**
     * Height-to-width factor for crop mode 0, where the rect height is 0.7 × view width ×
     * aspectRatio.
     */
    private float aspectRatio = 1.3333334F;

    /**
     * Returns the spec's size whatever its mode, so EXACTLY and AT_MOST are treated alike.
     */
    private int measureSize(int spec) {
        MeasureSpec.getMode(spec);
        return MeasureSpec.getSize(spec);
    }

    /**
     * Called from each constructor so imageMatrix exists before any layout or touch.
     */
    private void initMatrix() {
        if (this.imageMatrix == null) {
            this.imageMatrix = new Matrix();
        }
    }

    /**
     * If this runs before the first measure, resetMatrix does nothing and onMeasure performs the
     * centring later.
     */
    public void setPic(Bitmap srcBitmap, boolean fillCrop, float aspectRatio) {
        this.aspectRatio = aspectRatio;
        sourceBitmap = srcBitmap;
        this.fillCrop = fillCrop;
        cropMode = 3;
        resetMatrix();
    }

    /**
     * Puts the bitmap at scale 1 and centres it in the view by translating by half the size
     * difference, using integer halves; e.g. a 1000×800 bitmap in a 600×400 view gets offset
     * (-200, -200). Any previous pan or zoom is discarded.
     */
    private void resetMatrix() {
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled() && this.viewWidth > 0
                && this.viewHeight > 0 && this.cutPicRect != null) {
            int height = this.sourceBitmap.getHeight();
            int width = this.sourceBitmap.getWidth();
            imageMatrix = new Matrix();
            scale = 1.0F;
            offsetX = 0.0F;
            offsetY = 0.0F;
            if (width >= height) {
                offsetX += (float) -((width - viewWidth) / 2);
                offsetY += (float) -((height - viewHeight) / 2);
            } else {
                offsetX += (float) (-(width - viewWidth) / 2);
                offsetY += (float) (-(height - viewHeight) / 2);
            }
            // 默认的大小为原来的大小
            imageMatrix.postScale(1, 1, 0, 0);
            imageMatrix.postTranslate(offsetX, offsetY);
            // baseScale is the reference for the zoom limits, so resetting it with scale makes
            // scale / baseScale start at 1.
            baseScale = scale = 1;
            currentScale = 1;
            invalidate();
        }
    }

    /**
     * Clamps the requested shift so the scaled bitmap keeps covering cutPicRect on each axis, then
     * posts it onto imageMatrix. Example: image left edge at 50, rect from 100 to 400, scaled
     * width 500, vx 80: the right edge 630 stays past 400 so dx stays 80, but 50 + 80 > 100, so dx
     * becomes 50 and the image's left edge lands on the rect's left edge.
     */
    private void moveImage(float vx, float vy) {
        float dx = vx;
        float dy = vy;

        if (imageMatrix == null || sourceBitmap == null || sourceBitmap.isRecycled() || cutPicRect == null) {
            return;
        }
        // Only scales and translations are ever posted, so MTRANS_X/Y is the image's top-left
        // corner on screen.
        float[] value = new float[9];
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        imageMatrix.getValues(value);
        //在x轴方向移动
        if (value[Matrix.MTRANS_X] + scale * width + vx < cutPicRect.left + cutPicRect.width()) {
            dx = cutPicRect.left + cutPicRect.width() - (value[Matrix.MTRANS_X] + scale * width);
        }
        // When the image is narrower than the rect both checks fire and this one wins, pinning the
        // left edge; the same holds for the top edge below.
        if (value[Matrix.MTRANS_X] + dx > cutPicRect.left) {
            dx = cutPicRect.left - value[Matrix.MTRANS_X];
        }

        if (value[Matrix.MTRANS_Y] + scale * height + vy < cutPicRect.top + cutPicRect.height()) {
            dy = cutPicRect.top + cutPicRect.height() - (value[Matrix.MTRANS_Y] + scale * height);
        }
        if (value[Matrix.MTRANS_Y] + dy > cutPicRect.top) {
            dy = cutPicRect.top - value[Matrix.MTRANS_Y];
            // currentScale holds the unclamped zoom last requested below minScale; in that case an
            // image shorter than the rect is centred vertically instead of top-aligned.
            if (currentScale < minScale && scale * height < cutPicRect.height()) {
                dy = cutPicRect.top - value[Matrix.MTRANS_Y] + (cutPicRect.height() - scale * height) / 2;
            }

        }


        // offsetX/Y track the total translation alongside the matrix.
        offsetX += dx;
        offsetY += dy;
        imageMatrix.postTranslate(dx, dy);
        invalidate();
    }

    private void setCutPicRect(Rect rect) {
        cutPicRect = new Rect(rect);
        if (hasCutPicCopy) {
            cutPicRectCopy = new Rect(cutPicRect);
        }
    }

    /**
     * 裁剪完毕后，返回裁剪好的图片
     *
     * @return 返回裁剪好的bitmap
     */

    public Bitmap getCroppedBitmap() {
        // Renders the image through the current matrix into a bitmap the size of cutPicRect, then
        // divides by scale so the result is in source pixels; e.g. a 300×400 rect at scale 2 gives
        // a 150×200 bitmap.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || cutPicRect == null) {
            return null;
        }
        int w = cutPicRect.width();
        int h = cutPicRect.height();
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix copyMatrix = new Matrix(imageMatrix);
        // Shifting by the rect's corner makes that corner the origin of the result bitmap.
        copyMatrix.postTranslate(-cutPicRect.left, -cutPicRect.top);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(sourceBitmap, copyMatrix, paint);
        // The int casts truncate fractional sizes.
        Bitmap b = Bitmap.createScaledBitmap(resultBitmap, (int) (w / scale), (int) (h / scale), true);
        // The intermediate bitmap is released here; the caller owns the returned one.
        resultBitmap.recycle();
        return b;
    }

    /**
     * Limits apply to scale / baseScale. Zooming out past minScale is clamped to exactly minScale;
     * e.g. at 0.7 with minScale 0.6, sc 0.8 would reach 0.56, so sc becomes 0.6 / 0.7 ≈ 0.857.
     * Zooming in past maxScale is dropped entirely rather than clamped. No coverage check is made
     * here; moveImage repositions the image on the next move.
     */
    public void scaleImage(float sc, float centerX, float centerY) {
        if (cutPicRect == null) {
            return;
        }
        float finallyScale = scale / baseScale;
        if (sc < 1) {
            if (finallyScale * sc < minScale) {
                currentScale = finallyScale * sc;
                sc = minScale / finallyScale;
            }
        }
        if (sc >= 1 && finallyScale * sc > maxScale && !hasCutPicCopy) {
            return;
        }
        if (imageMatrix == null || sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        // Scaling about the pinch centre keeps the point under the fingers in place.
        imageMatrix.postScale(sc, sc, centerX, centerY);
        scale *= sc;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, even without a bitmap, so this view keeps the whole gesture.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return true;
        }
        // getAction is not masked, so pointer down and up events match no case; pointer changes
        // are detected in ACTION_MOVE by comparing counts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastSpan = 0;
                lastPointerCount = event.getPointerCount();
                for (int i = 0; i < event.getPointerCount(); i++) {
                    touchSumX += event.getX(i);
                    touchSumY += event.getY(i);
                }
                touchSumX /= event.getPointerCount();
                touchSumY /= event.getPointerCount();
                if (lastTouchCenter == null) {
                    lastTouchCenter = new PointF(touchSumX, touchSumY);
                } else {
                    lastTouchCenter.set(touchSumX, touchSumY);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                touchSumX = 0.0F;
                touchSumY = 0.0F;
                // Sum of distances between consecutive pointers; with one pointer it stays 0, so
                // no scaling happens.
                float span = 0.0F;
                for (int i = 0; i < event.getPointerCount(); i++) {
                    touchSumX += event.getX(i);
                    touchSumY += event.getY(i);

                    if (i + 1 < event.getPointerCount()) {
                        float span2 = (float) Math.sqrt(
                                Math.pow((double) (event.getX(i + 1) - event.getX(i)), 2.0D) + Math.pow((double) (event.getY(i + 1) - event.getY(i)), 2.0D));
                        span += span2;
                    }
                }

                touchSumX /= event.getPointerCount();
                touchSumY /= event.getPointerCount();

                if (lastPointerCount != event.getPointerCount()) {
                    lastTouchCenter = null;
                    lastSpan = 0.0F;
                    span = 0.0F;
                }

                // The history is emptied after each use, so it holds exactly one ratio here; the
                // square root damps it, e.g. a span growing from 100 to 121 gives ratio 1.21 and
                // zoom 1.1.
                if (lastSpan > 0.0F && span > 0.0F) {
                    spanHistory.add(span / lastSpan);
                    int size;
                    if ((size = spanHistory.size()) >= 0) {
                        Float[] fArray = new Float[size];
                        spanHistory.toArray(fArray);
                        float scaleSum = 0.0F;

                        for (int i = 0; i < size; i++) {
                            scaleSum += fArray[i];
                        }

                        scaleSum /= (float) size;
                        scaleSum = (float) Math.sqrt((double) scaleSum);
                        if (gestureEnabled) {
                            scaleImage(scaleSum, touchSumX, touchSumY);
                        }

                        while (spanHistory.size() > 0) {
                            spanHistory.poll();
                        }
                    }
                }

                lastPointerCount = event.getPointerCount();
                lastSpan = span;

                // After a reset only the anchor is recorded; later moves pan by the change of the
                // first pointer, or of the midpoint of the first two pointers.
                if (lastTouchCenter == null) {
                    lastTouchCenter = new PointF(touchSumX, touchSumY);
                } else {
                    if (event.getPointerCount() > 0 && gestureEnabled) {
                        if (event.getPointerCount() < 2) {
                            moveImage(event.getX(0) - lastTouchCenter.x, event.getY(0) - lastTouchCenter.y);
                            lastTouchCenter.set(event.getX(0), event.getY(0));
                        } else {
                            moveImage((event.getX(0) + event.getX(1)) / 2.0F - lastTouchCenter.x,
                                    (event.getY(0) + event.getY(1)) / 2.0F - lastTouchCenter.y);
                            lastTouchCenter.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
                        }
                    }
                }
            }
            break;
            // lastPointerCount is left as is because the next ACTION_DOWN sets it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchSumY = 0.0F;
                touchSumX = 0.0F;
                spanHistory.clear();
                lastTouchCenter = null;
                gestureEnabled = true;
            }
            break;
        }
        return true;
    }

    public void setBorderXMax(float borderXMax) {
        this.borderXMax = borderXMax;
    }

    public void setBorderXMin(float borderXMin) {
        this.borderXMin = borderXMin;
    }

    public void setBorderYMax(float borderYMax) {
        this.borderYMax = borderYMax;
    }

    public void setBorderYMin(float borderYMin) {
        this.borderYMin = borderYMin;
    }

    /**
     * cutPicRect is rebuilt only when the measured size changes, and resetMatrix then re-centres
     * the image, discarding any pan or zoom.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureSize(widthMeasureSpec) != this.viewWidth || measureSize(heightMeasureSpec) != this.viewHeight) {
            this.viewWidth = measureSize(widthMeasureSpec);
            this.viewHeight = measureSize(heightMeasureSpec);
            if (cropMode == 0) {
                // Example: a view 1000 wide with aspectRatio 1.3333 gives a 700×933 rect; bitmaps
                // wider than 1.3:1 get a square of the shorter side, 700.
                int newWidth = (int) ((viewWidth * 0.7f));
                int newHeight = (int) ((viewWidth * 0.7f) * aspectRatio);
                if (sourceBitmap == null || sourceBitmap.isRecycled() || sourceBitmap.getWidth() / (sourceBitmap.getHeight() * 1.0f) <= 1.3f) { //对宽图有特殊处理
                    this.cutPicRect = new Rect((viewWidth - newWidth) / 2, (viewHeight - newHeight) / 2, (viewWidth - newWidth) / 2 + newWidth, (viewHeight - newHeight) / 2 + newHeight);
                } else {
                    int sShortSize = newWidth < newHeight ? newWidth : newHeight;
                    this.cutPicRect = new Rect((viewWidth - sShortSize) / 2, (viewHeight - sShortSize) / 2, (viewWidth - sShortSize) / 2 + sShortSize, (viewHeight - sShortSize) / 2 + sShortSize);
                }
                if (hasCutPicCopy) {
                    this.cutPicRectCopy = new Rect(this.cutPicRect);
                }
            } else if (cropMode == 2) {
                this.cutPicRect = new Rect((viewWidth - cropWidth) / 2, (viewHeight - cropHeight) / 2, (viewWidth - cropWidth) / 2 + cropWidth, (viewHeight - cropHeight) / 2 + cropHeight);
                if (hasCutPicCopy) {
                    this.cutPicRectCopy = new Rect(this.cutPicRect);
                }
            } else if (cropMode == 3) {
                int newWidth = (int) ((viewWidth * 0.6f));
                // This works out to 0.6 × viewHeight, so the rect keeps the view's shape; e.g.
                // 1080×1920 gives 648×1152, centred.
                int newHeight = (int) ((viewWidth * 0.6f) * (viewHeight * 1f / viewWidth));
                cutPicRect = new Rect((viewWidth - newWidth) / 2, (viewHeight - newHeight) / 2, (viewWidth - newWidth) / 2 + newWidth, (viewHeight - newHeight) / 2 + newHeight);
                if (hasCutPicCopy) {
                    cutPicRectCopy = new Rect(cutPicRect);
                }
                minScale = 0.6f;
            }
            resetMatrix();
        }
    }

    /**
     * The image is drawn twice: at half alpha across the view, then opaque clipped to cutPicRect,
     * so the area outside the crop looks dimmed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (cutPicRect == null) {
            return;
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            Paint translucentPaint = new Paint();
            translucentPaint.setAlpha(128);
            canvas.drawBitmap(sourceBitmap, imageMatrix, translucentPaint);
            translucentPaint.setAlpha(255);
            canvas.save();
            canvas.clipRect(cutPicRect);
            canvas.drawBitmap(sourceBitmap, imageMatrix, translucentPaint);
            canvas.restore();
        }

        Paint mPaint = new Paint();
        //空心矩形 ：STROKE
        mPaint.setStyle(Paint.Style.STROKE);
        //设置描边宽度
        mPaint.setStrokeWidth(0);
        //去锯齿
        mPaint.setAntiAlias(true);
        //设置线条连接处样式
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        //设置笔触的类型
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(cutPicRect, mPaint);
        //绘制四角小线条
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(9);
        float size;
        // Corner marks are 6% of the rect's longer side.
        if (cutPicRect.width() > cutPicRect.height()) {
            size = cutPicRect.width() * 0.06f;
        } else {
            size = cutPicRect.height() * 0.06f;
        }
        canvas.drawLine(cutPicRect.left, cutPicRect.top, cutPicRect.left + size, cutPicRect.top, mPaint);
        canvas.drawLine(cutPicRect.left, cutPicRect.top, cutPicRect.left, cutPicRect.top + size, mPaint);

        canvas.drawLine(cutPicRect.left, cutPicRect.bottom, cutPicRect.left + size, cutPicRect.bottom, mPaint);
        canvas.drawLine(cutPicRect.left, cutPicRect.bottom, cutPicRect.left, cutPicRect.bottom - size, mPaint);

        canvas.drawLine(cutPicRect.right, cutPicRect.top, cutPicRect.right - size, cutPicRect.top, mPaint);
        canvas.drawLine(cutPicRect.right, cutPicRect.top, cutPicRect.right, cutPicRect.top + size, mPaint);

        canvas.drawLine(cutPicRect.right, cutPicRect.bottom, cutPicRect.right - size, cutPicRect.bottom, mPaint);
        canvas.drawLine(cutPicRect.right, cutPicRect.bottom, cutPicRect.right, cutPicRect.bottom - size, mPaint);

        //绘制线条
        mPaint = new Paint(mPaint);
        // The copy keeps white colour and round caps for the rule-of-thirds grid.
        mPaint.setAlpha(170);
        mPaint.setStrokeWidth(3);
        // height() * 1 / 3 is integer division, so grid lines land on whole pixels.
        canvas.drawLine(cutPicRect.left, (float) cutPicRect.top + cutPicRect.height() * 1 / 3, (float) cutPicRect.left + cutPicRect.width(), (float) cutPicRect.top + cutPicRect.height() * 1 / 3, mPaint);
        canvas.drawLine(cutPicRect.left, (float) cutPicRect.top + cutPicRect.height() * 2 / 3, (float) cutPicRect.left + cutPicRect.width(), (float) cutPicRect.top + cutPicRect.height() * 2 / 3, mPaint);
        canvas.drawLine((float) cutPicRect.left + cutPicRect.width() * 1 / 3, cutPicRect.top, (float) cutPicRect.left + cutPicRect.width() * 1 / 3, (float) cutPicRect.top + cutPicRect.height(), mPaint);
        canvas.drawLine((float) cutPicRect.left + cutPicRect.width() * 2 / 3, cutPicRect.top, (float) cutPicRect.left + cutPicRect.width() * 2 / 3, (float) cutPicRect.top + cutPicRect.height(), mPaint);
    }

    public void setScaleMax(float scaleMax) {
        maxScale = scaleMax;
    }

    /**
     * onMeasure in mode 3 overwrites this with 0.6 whenever the view size changes.
     */
    public void setScaleMin(float scaleMin) {
        minScale = scaleMin;
    }

    public MyCropView(Context context) {
        super(context);
        initMatrix();
    }

    public MyCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrix();
    }

    public MyCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMatrix();
    }


}
