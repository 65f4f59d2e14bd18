/*
 * Draws a horizontal progress bar and lets the user drag it to set a value in [0, 100]. The track
 * image is tinted with a four-stop gradient only from the left margin up to the current progress,
 * and a white round thumb sits at that point. The track bitmap, gradient, thumb radius, scale
 * matrix and blend mode are built lazily on the first draw, once the view's size is known. A touch
 * x becomes a progress value through progressAt, and setProgress stores it, repaints and notifies
 * the listener. draw turns progress back into a pixel position through getCx.
 */
package com.ixtafen.magicdoodle.Coloring.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.drawapp.magicdoodle.R;

public class progressSeekbar extends View {
    Bitmap trackBitmap;//进度条背景
    private Paint gradientPaint;//渐变色画笔
    private LinearGradient gradient;//绘制进度条渐变色
    private Paint pointPaint;
    /**
     * Left and right margin in pixels that keeps the thumb inside the view; it starts at 10 and is
     * replaced by half of dimen_20dp on the first draw, so progressAt and getCx use 10 until then.
     */
    private int pointRadius = 10;
    private int pointColor = Color.WHITE;
    int progress = 50; // [0, 100]
    int minProgress = 0;
    int maxProgress = 100;
    private int[] gradientColors = new int[]{Color.parseColor("#FE925D"),Color.parseColor("#DDDE52"), Color.parseColor("#8BEC85"), Color.parseColor("#7BC4FF")};
    private float[] gradientPositions = new float[]{0, 0.333333F, 0.666666F, 1};
    OnProgressChangedListener listener;
    Matrix bitmapMatrix;
    Xfermode xfermode;
    Rect clipRect = new Rect();
    public progressSeekbar(Context context) {
        super(context);
        initPaints(context);
    }

    public progressSeekbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    public progressSeekbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints(context);
    }

    /**
     * Clamps to 0 or 100 inside the margins and scales linearly between them; e.g. width 220 and
     * radius 10 turn x = 115 into (105 / 200) * 100 = 52.5, truncated to 52.
     */
    private int progressAt(float x) {

        if (x < pointRadius) {
            return 0;
        }
        if (x > getWidth() - pointRadius) {
            return 100;
        }
        return (int) (((x - pointRadius) / (getWidth() - 2 * pointRadius)) * 100);

    }

    private void initPaints(Context context) {
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(pointColor);

        bitmapMatrix=new Matrix();
    }
    /**
     * Inverse of progressAt, giving the thumb centre in pixels: width 220, radius 10 and progress
     * 50 give 200 / 100 * 50 + 10 = 110; the division is in float because realWidth is a float.
     */
    private float getCx() {
        float realWidth = getWidth() - 2 * pointRadius;
        if (realWidth < 0) {
            throw new IllegalArgumentException("TouchProgressView 宽度不可以小于 2 倍 pointRadius");
        }
        return realWidth / 100 * progress + pointRadius;
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Setup is done here rather than in the constructor because getWidth and getHeight are
        // only non-zero after layout; a later size change does not redo it.
        if (trackBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;   // 表示不缩放
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;    //设置解码模式
            trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shujutiao_xian_1,options );
            gradient = new LinearGradient(0, 0, getWidth(), getHeight(), gradientColors,
                    gradientPositions, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
            pointRadius=getResources().getDimensionPixelSize(R.dimen.dimen_20dp)/2;
            // Stretches the track bitmap across the width between the two margins and over a
            // 25dp band centred vertically.
            bitmapMatrix.setScale(1f*(getWidth()-2*pointRadius)/trackBitmap.getWidth(),1f* getResources().getDimensionPixelSize(R.dimen.dimen_25dp)/trackBitmap.getHeight());
            bitmapMatrix.postTranslate(pointRadius,(getHeight()-getResources().getDimensionPixelSize(R.dimen.dimen_25dp))/2.0F);
            // SRC_IN keeps the source only where the destination already has alpha, so the
            // gradient rectangle drawn next shows only over opaque track pixels.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }

        //建立图层
        int saveLayerCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Drawn into the offscreen layer so SRC_IN blends against the track alone, not against
        // what the parent already drew beneath this view.
        canvas.drawBitmap(trackBitmap,bitmapMatrix,gradientPaint);
        gradientPaint.setXfermode(xfermode);
        // Covers the track from the left margin up to the thumb centre, so the tinted part grows
        // with progress; at progress 0 the rectangle has zero width.
        clipRect.set(pointRadius, 0, (int) getCx(), getHeight());
        canvas.drawRect(clipRect,gradientPaint );
        // Clears the blend mode so the next draw paints the track bitmap with normal compositing.
        gradientPaint.setXfermode(null);
            ///合并图层
        canvas.restoreToCount(saveLayerCount);
        // Drawn after the layer is merged so the thumb is not masked by SRC_IN; getHeight() / 2 is
        // integer division, so odd heights centre to within half a pixel.
        canvas.drawCircle(getCx(), getHeight() / 2, pointRadius, pointPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN claims the gesture, so the MOVE and UP events of the same
        // touch are delivered here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTracking();
                setProgress(progressAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX()));
                return true;
            // UP ends tracking without a final setProgress, so the last value is the one from the
            // latest DOWN or MOVE.
            case MotionEvent.ACTION_UP:
                listener.onStopTracking();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }


    /**
     * Values outside [0, 100] are dropped silently, leaving progress and the display unchanged; a
     * value equal to the current one still repaints and notifies.
     */
    public void setProgress(int progress) {
        //确保区间[0, 100]
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            //重绘界面
            invalidate();
            if(listener!=null)
            {
                listener.onProgressChanged(progress);
            }
        }

    }

    //进度改变事件监听器
    public interface OnProgressChangedListener {
        void onStartTracking();

        void onProgressChanged(int progress);

        void onStopTracking();
    }




}
