/*
 * Stateful drawable that strokes two nested rectangles, a thick outer one and a thin inner one
 * with a gap between them, painted with a horizontal gradient of the given colors. draw reads the
 * current state on each pass. Without state_enabled it uses solid gray, and when pressed it first
 * fills the area with the gradient at low alpha. An optional size draws the borders in a centered
 * rectangle of that size.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.device.DeviceEnv

class DoubleBorderDrawable : Drawable {

    private val paint = Paint()
    private val outerRect = RectF()
    private val innerRect = RectF()
    /**
     * The widths are in pixels, scaled by screen density; the small constructor thins the outer
     * stroke and the gap.
     */
    private var outerStrokeWidth = DeviceEnv.getDensity() * 3
    private var gap = DeviceEnv.getDensity() * 2
    private val innerStrokeWidth = DeviceEnv.getDensity() * 1
    private val disabledColor = Color.parseColor("#FF777777")
    private var colors: IntArray = intArrayOf(disabledColor, disabledColor)
    private var positions = floatArrayOf(0f, 1f)
    private var size: Point? = null

    constructor() {}

    constructor(colors: IntArray) {
        setColors(colors)
    }

    constructor(colors: IntArray, size: Point) {
        this.size = size
        setColors(colors)
    }

    /**
     * this(colors) runs setColors before the small widths replace the defaults.
     */
    constructor(small: Boolean, colors: IntArray) : this(colors) {
        if (small) {
            outerStrokeWidth = DeviceEnv.getDensity() * 2
            gap = DeviceEnv.getDensity() * 1.5f
        }
    }

    /**
     * Spreads the colors evenly along the gradient, so three colors get positions 0, 0.5 and 1;
     * LinearGradient needs at least two colors.
     */
    fun setColors(colors: IntArray) {
        this.colors = colors
        val offset = 1f / (colors.size - 1)
        val positions = FloatArray(colors.size)
        for (i in positions.indices) {
            positions[i] = offset * i
        }
        this.positions = positions
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        var bounds: Rect = bounds
        val size = size
        if (size != null) {
            // Centers a size.x by size.y rectangle in the bounds; bounds (0, 0, 100, 60) with size
            // (40, 20) give (30, 20, 70, 40).
            bounds = Rect(bounds.centerX() - size.x / 2, bounds.centerY() - size.y / 2, bounds.centerX() + size.x / 2, bounds.centerY() + size.y / 2)
        }
        val paint = paint
        val states = state
        if (!states.contains(android.R.attr.state_enabled)) {
            paint.shader = null
            paint.color = disabledColor
            paint.alpha = 255
        } else {
            paint.shader = LinearGradient(bounds.left.toFloat(), 0f,
                    bounds.right.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP)
            // When pressed, fill the rectangle at alpha 76 of 255, then draw both borders at 204.
            if (state.contains(android.R.attr.state_pressed)) {
                paint.style = Paint.Style.FILL
                paint.alpha = 76
                canvas.drawRect(bounds, paint)
                paint.alpha = 204
            } else {
                paint.alpha = 255
            }
        }
        paint.style = Paint.Style.STROKE

        // A stroke is centered on its path, so insetting by half the width puts the outer edge on
        // the rectangle; at density 2, width 6 insets by 3.
        val outerOffset = outerStrokeWidth / 2
        outerRect.set(bounds.left + outerOffset, bounds.top + outerOffset,
                bounds.right - outerOffset, bounds.bottom - outerOffset)
        paint.strokeWidth = outerStrokeWidth
        canvas.drawRect(outerRect, paint)

        // The inner stroke starts after the outer stroke and the gap; at density 2 that is 6 + 4 +
        // 1 = 11 px.
        val innerOffset = outerStrokeWidth + gap + innerStrokeWidth / 2
        innerRect.set(bounds.left + innerOffset, bounds.top + innerOffset,
                bounds.right - innerOffset, bounds.bottom - innerOffset)
        paint.strokeWidth = innerStrokeWidth
        canvas.drawRect(innerRect, paint)
    }

    override fun isStateful(): Boolean {
        return true
    }

    /**
     * Reporting every change as visual lets the host redraw, since draw checks the state itself.
     */
    override fun onStateChange(state: IntArray): Boolean {
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }


}
