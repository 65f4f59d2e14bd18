/*
 * Draws a rounded rectangle with a faint gradient fill and a white border, then traces a gradient
 * stroke along its edge whose length grows with progress out of MAX. The stroke runs down the
 * right edge, round the bottom-right corner, left along the bottom, round the bottom-left corner,
 * up the left edge, round the top-left corner and right along the top. setColors, which
 * onSizeChanged also calls, rebuilds the shader and the segment lengths from the measured size.
 * setProgress only stores the value and schedules a redraw.
 */
package com.ixtafen.magicdoodle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class AdDoubleView : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style)

    /**
     * Units of MAX (1000). onDraw scales totalLength by progress / MAX, so 500 covers half the
     * path.
     */
    private var progress = 0

    private var totalLength = 0f
    private var leftColor = 0
    private var rightColor = 0
    private val gradientPaint = Paint()
    private val borderPaint = Paint()
    private val fillPaint = Paint()

    private val bounds = RectF()
    private val arcBounds = RectF()

    private val density = context.resources.displayMetrics.density
    /**
     * Matches the 14dp arc boxes in onDraw, so the border corners and the stroke arcs share a 7dp
     * radius.
     */
    private val cornerRadius = 7 * density

    /**
     * These hold placeholder values until setColors derives them from the measured size.
     */
    private var horizontalLength = 1f
    private var verticalLength = 1f
    private var arcLength = 1f

    init {
        gradientPaint.style = Paint.Style.STROKE
        gradientPaint.strokeWidth = 2 * density
        gradientPaint.isAntiAlias = true

        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 2 * density
        borderPaint.color = Color.WHITE
        borderPaint.isAntiAlias = true

        fillPaint.style = Paint.Style.FILL
        // Alpha 76 of 255 leaves the gradient fill at about 30% opacity behind the border.
        fillPaint.alpha = 76
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint)

        // Example: density 2, 200x100 px gives a total of about 560, and arcLength is 22. Progress
        // 500 gives len = 280 - 11 = 269. After the right edge (68), the arc (22) and the bottom
        // (168), 11 remain, which sweeps the bottom-left arc 45°.
        var len = totalLength * progress / MAX - arcLength / 2
        if (len <= 0) return
        val contentOffset = 8 * density

        // x sits one density in from the edge, so the 2dp stroke stays inside the view. Each
        // segment draws min(segment, len), then len is reduced and drawing stops once it is used
        // up.
        canvas.drawLine(width - density, contentOffset, width - density,
                contentOffset + minOf(verticalLength, len), gradientPaint)
        len -= verticalLength
        if (len <= 0) return

        arcBounds.set(width - density * 15, height - density * 15,
                width - density, height - density)
        // The sweep from 0° to 90° goes clockwise from the right side to the bottom, in proportion
        // to the remaining len over arcLength.
        canvas.drawArc(arcBounds, 0f, 90.0f * minOf(len / arcLength, 1f), false, gradientPaint)
        len -= arcLength
        if (len <= 0) return

        // The bottom edge grows right to left: its end at width - contentOffset is fixed and its
        // start moves left as len grows.
        canvas.drawLine(contentOffset + horizontalLength - minOf(horizontalLength, len),
                height - density, width - contentOffset, height - density, gradientPaint)
        len -= horizontalLength
        if (len <= 0) return

        arcBounds.set(density, height - density * 15,
                density * 15, height - density)
        canvas.drawArc(arcBounds, 90f, 90.0f * minOf(len / arcLength, 1f), false, gradientPaint)
        len -= arcLength
        if (len <= 0) return

        // The left edge grows upward from its fixed bottom end.
        canvas.drawLine(density, contentOffset + verticalLength - minOf(verticalLength, len),
                density, height - contentOffset, gradientPaint)
        len -= verticalLength
        if (len <= 0) return

        arcBounds.set(density, density, density * 15, density * 15)
        canvas.drawArc(arcBounds, 180f, 90.0f * minOf(len / arcLength, 1f), false, gradientPaint)
        len -= arcLength
        if (len <= 0) return

        // The top edge grows left to right. Progress beyond totalLength is capped by minOf here.
        canvas.drawLine(contentOffset, density, contentOffset + minOf(horizontalLength, len),
                density, gradientPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recomputes the geometry for the new size while keeping the stored colours.
        setColors(leftColor, rightColor)
    }

    fun setColors(leftColor: Int, rightColor: Int) {
        this.leftColor = leftColor
        this.rightColor = rightColor
        // Uses the measured size, so a call made before measuring builds geometry from zero until
        // onSizeChanged runs it again.
        val w = measuredWidth
        val h = measuredHeight
        // The gradient runs horizontally from leftColor at x=0 to rightColor at the full width.
        // The y span of 1 only sets its direction.
        val lg = LinearGradient(0f, 0f, w.toFloat(), 1f,
                leftColor, rightColor, Shader.TileMode.CLAMP)
        fillPaint.shader = lg
        gradientPaint.shader = lg

        horizontalLength = w - density * 16
        verticalLength = h - density * 16
        // One quarter of the circumference of a 7dp-radius circle (2π·7/4 = 3.5π dp).
        arcLength = (density * PI * 3.5).toFloat()
        totalLength = 2 * horizontalLength + 2 * verticalLength + 4 * arcLength

        bounds.set(density, density, w - density, h - density)
        // postInvalidate lets these setters be called off the UI thread.
        postInvalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        postInvalidate()
    }

    private companion object {
        private const val MAX = 1000
        private const val PI = Math.PI
    }

}
