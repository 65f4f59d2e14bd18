/*
 * Shows a saturation/value square for one hue and lets the user pick a colour by touching it.
 * setColor copies an HSV colour, paints the square into spectrumBitmap with saturation rising left
 * to right and value falling top to bottom, then samples the pixel under the indicator. Each touch
 * moves the indicator and samples again, and every sample goes to the listener. While the measured
 * size is zero, setColor only stores the hsv; onSizeChanged binds the bitmap and calls it again.
 * The indicator is either a teardrop pin above the touch point or a plain circle, drawn over a
 * shadow prerendered into indicatorBitmap.
 */
package com.ixtafen.magicdoodle.color_picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSpectrumView extends View {

    static final int indicatorRingColor = Color.parseColor("#88ffffff");
    /**
     * The pin head radius is 32dp and the circle radius is 20dp, both scaled by the system display
     * density.
     */
    static final float indicatorRadius = 32 * Resources.getSystem().getDisplayMetrics().density;
    static final float indicatorInnerRadius = 20 * Resources.getSystem().getDisplayMetrics().density;

    /**
     * Only the hue slot is overwritten. Saturation and value stay 1, so the result is the pure hue
     * used at the gradient's right edge.
     */
    final float[] gradientHsv = new float[]{1, 1, 1};
    Bitmap spectrumBitmap;
    Bitmap indicatorBitmap;
    float[] hsv = new float[3];
    int pickedColor;
    PointF position = new PointF();
    Path indicatorPath = new Path();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Matrix matrix = new Matrix();
    Canvas bitmapCanvas = new Canvas();
    Paint gradientPaint = new Paint();
    ColorSelectListener colorChangeListener;
    private boolean indicatorCircleOnly;
    
    public ColorSpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createIndicatorBitmap();
    }

    private void createIndicatorBitmap() {
        if (indicatorCircleOnly) {
            // The circle bitmap leaves 6px around the inner radius for the shadow blur.
            int cw = (int) ((2 * (indicatorInnerRadius + 6)));
            this.indicatorBitmap = PickerUtils.createBitmap(cw, cw, Bitmap.Config.ARGB_8888);
            Paint shadowPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPainter.setAlpha(0x35);
            setLayerType(LAYER_TYPE_SOFTWARE, shadowPainter);
            shadowPainter.setShadowLayer(6, 0, 2, Color.BLACK);
            Canvas c = new Canvas(indicatorBitmap);
            // A radius of width / 2.2 keeps the blurred shadow inside the bitmap edge.
            float R = (indicatorBitmap.getWidth() / 2.2f);
            c.drawCircle(cw / 2.0f, cw / 2.0f, R, shadowPainter);
            shadowPainter.setAlpha(0xff);
            shadowPainter.setXfermode(null);
            setLayerType(LAYER_TYPE_HARDWARE, shadowPainter);
        } else {
            int cw = (int) ((indicatorRadius + 11) * 2);
            // The pin bitmap is 1.28 times as tall as it is wide, so the point fits below the
            // head.
            this.indicatorBitmap = PickerUtils.createBitmap(cw, (int) (cw * 1.28f), Bitmap.Config.ARGB_8888);
            Paint shadowPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPainter.setAlpha(0x35);
            setLayerType(LAYER_TYPE_SOFTWARE, shadowPainter);
            shadowPainter.setShadowLayer(11, 0, 2, Color.BLACK);
            Canvas c = new Canvas(indicatorBitmap);
            float R = (indicatorBitmap.getWidth() / 2.2f);
            c.drawCircle(cw / 2.0f, cw / 2.0f, R, shadowPainter);
            Path path = new Path();
            float arrowHeight = (R * 1.4f);
            float ot = indicatorBitmap.getHeight() - (1.2f * arrowHeight);
            path.moveTo(cw / 2.0f, ot + arrowHeight);
            // dim and side are the horizontal and vertical offsets where lines from the tip touch
            // the circle, so the triangle meets the head tangentially. With R 10 and arrow height
            // 14, dim = sqrt(96) * 10 / 14 ≈ 7.0 and side = 100 / 14 ≈ 7.1.
            float dim = (float) Math.sqrt(arrowHeight * arrowHeight - R * R);
            dim *= R / arrowHeight;
            float side = (float) Math.sqrt(R * R - dim * dim);
            path.lineTo(cw / 2 + dim, ot + side);
            path.lineTo(cw / 2 - dim, ot + side);
            path.close();
            // SRC writes the triangle's pixels over the circle's rather than blending a second
            // shadow on top.
            shadowPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            c.drawPath(path, shadowPainter);
            shadowPainter.setAlpha(0xff);
            shadowPainter.setXfermode(null);
            setLayerType(LAYER_TYPE_HARDWARE, shadowPainter);
        }
    }

    private void drawIndicator(Canvas c) {
        float scale = indicatorRadius;
        float arrowHeight = (scale * 1.4f);
        // The head centre sits 1.2 arrow heights above the touch point, so the tip ends just above
        // it.
        float ot = position.y - (1.2f * arrowHeight);

        // The edge tests choose a rotation that turns the head back into the view. Positive angles
        // turn clockwise on screen, so near the left edge 90 points the head right, and near the
        // top 180 points it down.
        boolean nearLeft = position.x < scale;
        boolean nearTop = ot < scale / 2.0f;
        boolean nearRight = getWidth() - position.x < scale;
        boolean nearBottom = getHeight() - position.y < scale;
        float angle = 0;
        if (nearLeft) {
            if (nearTop) {
                angle = 135;
            } else if (nearBottom) {
                angle = 45;
            } else {
                angle = 90;
            }
        } else if (nearRight) {
            if (nearTop) {
                angle = -135;
            } else if (nearBottom) {
                angle = -45;
            } else {
                angle = -90;
            }
        } else {
            if (nearTop) {
                angle = 180;
            }
        }
        if (angle != 0) {
            // Translates, rotates, then translates back, which rotates about the touch point.
            matrix.reset();
            matrix.preTranslate(-position.x, -position.y);
            matrix.postRotate(angle);
            matrix.postTranslate(position.x, position.y);
            c.save();
            c.concat(matrix);
        }
        c.drawBitmap(indicatorBitmap, position.x - (indicatorBitmap.getWidth() / 2.0f), ot - (indicatorBitmap.getWidth() / 2.0f), null);
        indicatorPath.reset();
        paint.setColor(indicatorRingColor);
        indicatorPath.addCircle(position.x, ot, scale, Path.Direction.CCW);
        indicatorPath.moveTo(position.x, ot + arrowHeight);
        // Uses the same tangent-point geometry as the pin bitmap, with radius scale.
        float dim = (float) Math.sqrt(arrowHeight * arrowHeight - scale * scale);
        dim *= scale / arrowHeight;
        float side = (float) Math.sqrt(scale * scale - dim * dim);
        indicatorPath.lineTo(position.x + dim, ot + side);
        indicatorPath.lineTo(position.x - dim, ot + side);
        indicatorPath.close();

        paint.setColor(0xFFFFFFFF);
        // Draws the white outline first, then a circle of the picked colour at 90% of the radius
        // on top.
        c.drawPath(indicatorPath, paint);

        paint.setColor(pickedColor);

        c.drawCircle(position.x, ot, scale * 0.9f, paint);

        if (angle != 0) {
            c.restore();
        }
    }

    private void drawSquareIndicator(Canvas c) {
        // Clamps the position so a touch outside the view keeps the circle on the edge.
        float x = Math.max(0, Math.min(c.getWidth(), position.x));
        float y = Math.max(0, Math.min(c.getHeight(), position.y));
        float scale = indicatorInnerRadius;
        c.drawBitmap(indicatorBitmap, x - (indicatorBitmap.getWidth() / 2.0f), y - (indicatorBitmap.getHeight() / 2.0f), null);
        paint.setColor(0xFFFFFFFF);
        c.drawCircle(x, y, scale, paint);

        paint.setColor(pickedColor);
        c.drawCircle(x, y, scale * 0.8f, paint);
    }

    private void updatePickedColor() {
        int x = Math.round(position.x);
        int y = Math.round(position.y);

        // Touches can leave the view, so the position is rounded and clamped to the bitmap before
        // getPixel.
        x = PickerUtils.clamp(x, 0, spectrumBitmap.getWidth() - 1);
        y = PickerUtils.clamp(y, 0, spectrumBitmap.getHeight() - 1);

        pickedColor = spectrumBitmap.getPixel(x, y);
        // Notifies on every sample, including samples triggered by setColor.
        if (colorChangeListener != null) {
            colorChangeListener.onColorSelected(pickedColor);
        }
        invalidate();
    }

    public void setPositionFromHsv(float[] hsv) {
        // Saturation maps to x and value maps to an inverted y. Width 300, height 200, s 0.5 and v
        // 0.25 give (150, 150).
        position.set((float) PickerUtils.remap(hsv[1], 0, 1, 0, getWidth()), (float) PickerUtils.remap(hsv[2], 0, 1, getHeight(), 0));
    }

    public int getPickColor() {
        return pickedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(spectrumBitmap, 0, 0, null);
        if (indicatorCircleOnly) {
            drawSquareIndicator(canvas);
        } else {
            drawIndicator(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w == 0 || h == 0) {
            return;
        }

        // Reuses the bitmap when the size is unchanged and only clears it.
        if (this.spectrumBitmap == null || this.spectrumBitmap.getWidth() != w
                || this.spectrumBitmap.getHeight() != h) {
            this.spectrumBitmap = PickerUtils.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            this.spectrumBitmap.eraseColor(Color.TRANSPARENT);
        }

        // The canvas must point at the current bitmap before setColor paints the gradient into it.
        bitmapCanvas.setBitmap(this.spectrumBitmap);
        position.set((float) PickerUtils.remap(hsv[1], 0, 1, 0, w), (float) PickerUtils.remap(hsv[2], 0, 1, h, 0));
        setColor(this.hsv);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            position.set(ev.getX(), ev.getY());
            updatePickedColor();
        }
        // Returning true for the down event keeps the following move events coming to this view.
        return true;
    }

    void setColor(float[] hsv) {
        System.arraycopy(hsv, 0, this.hsv, 0, this.hsv.length);
        // Until the view is measured, only the hsv copy is kept; onSizeChanged repaints from it
        // later.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Provisional value: updatePickedColor below replaces it with the bitmap pixel when a
        // bitmap exists.
        pickedColor = Color.HSVToColor(hsv);
        gradientHsv[0] = hsv[0];

        Shader luminosityGradient = new LinearGradient(0, 0, 0, h, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);

        int rgb = Color.HSVToColor(gradientHsv);
        Shader saturationGradient = new LinearGradient(0, 0, w, 0, 0xffffffff, rgb, Shader.TileMode.CLAMP);
        // Multiplies a vertical white-to-black gradient by a horizontal white-to-hue gradient. The
        // top right is the pure hue, the top left is white, and the whole bottom row is black.
        Shader gradient = new ComposeShader(luminosityGradient, saturationGradient, PorterDuff.Mode.MULTIPLY);
        gradientPaint.setShader(gradient);
        bitmapCanvas.drawPaint(gradientPaint);
        if (spectrumBitmap != null) {
            updatePickedColor();
        }
    }

    public void setIndicatorCircleOnly(boolean indicatorCircleOnly) {
        // Rebuilds the indicator bitmap only when the mode actually changes.
        if (this.indicatorCircleOnly != indicatorCircleOnly) {
            this.indicatorCircleOnly = indicatorCircleOnly;
            createIndicatorBitmap();
        }
    }

    public void setOnColorChangeListener(ColorSelectListener listener) {
        this.colorChangeListener = listener;
    }
}
