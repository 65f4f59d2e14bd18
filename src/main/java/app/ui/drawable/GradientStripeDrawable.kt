/*
 * Draws a black filled rectangle framed by a stroke whose color runs top to bottom through four
 * gradient colors. onBoundsChange builds the shader and the inset stroke rectangle that draw uses.
 * getPadding reports the stroke width on every side so that content stays inside the frame. Alpha
 * and color filter affect only the stroke.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.device.DeviceEnv
import app.numeric.floatToInt

class GradientStripeDrawable : Drawable() {

    /**
     * Dividing by 2 and multiplying back drops an odd pixel, so the half width used for the inset
     * is exact; 9 becomes 8.
     */
    private val strokeWidth = (DeviceEnv.getDensity() * 3).floatToInt() / 2 * 2
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private val innerBounds = Rect()
    private val gradientColors = intArrayOf(
            Color.parseColor("#FF7BC4FF"),
            Color.parseColor("#FF8BEC85"),
            Color.parseColor("#FFDDDE52"),
            Color.parseColor("#FFFE925D"))
    private val gradientStops = floatArrayOf(0f, 0.3333f, 0.6666f, 1f)

    init {
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()

        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.BLACK
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, fillPaint)
        canvas.drawRect(innerBounds, strokePaint)
    }

    override fun setAlpha(alpha: Int) {
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getPadding(padding: Rect): Boolean {
        padding.set(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
        return true
    }

    /**
     * The stroke rectangle is inset by half the stroke width so its outer edge lies on the bounds;
     * with width 8, bounds (0, 0, 100, 50) give (4, 4, 96, 46).
     */
    override fun onBoundsChange(bounds: Rect) {
        val shader = LinearGradient(0f, bounds.top.toFloat(), 0f, bounds.bottom.toFloat(),
                gradientColors, gradientStops, Shader.TileMode.CLAMP)
        strokePaint.shader = shader

        val offset = strokeWidth / 2
        innerBounds.set(bounds.left + offset, bounds.top + offset,
                bounds.right - offset, bounds.bottom - offset)
    }
}
