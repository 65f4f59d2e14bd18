/*
 * A pill-shaped progress bar: a translucent grey track with a four-colour gradient fill whose
 * width is the progress fraction of the view width. A layout listener resizes the track and
 * rebuilds the gradient so that it spans the current width. Of the two setProgress overloads, one
 * takes a fraction from 0 to 1 and the other a percent from 0 to 100. Both share lastPercent and
 * skip the redraw when the whole percent has not changed.
 */
package com.ixtafen.magicdoodle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class ProgressBar : View {

    private var progress = 0f
    /**
     * Example: setProgress(0.503f) stores 50, so a following setProgress(50) returns early.
     */
    private var lastPercent = 0

    /**
     * A null value means nothing is painted behind the track.
     */
    private var backgroundColor: Int? = null

    private val paint = Paint()
    private val progressRect = RectF()
    private val trackRect = RectF()

    private val colors = intArrayOf(
            Color.parseColor("#FF7BC4FF"),
            Color.parseColor("#FF8BEC85"),
            Color.parseColor("#FFDDDE52"),
            Color.parseColor("#FFFE925D")
    )
    private val stops = floatArrayOf(0f, 0.333f, 0.666f, 1f)
    /**
     * A 1px-wide placeholder that is replaced at the first layout.
     */
    private var gradient = LinearGradient(0f, 0f, 1f, 0f,
            colors, stops, Shader.TileMode.CLAMP)

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style)

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND

        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            trackRect.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
            gradient = LinearGradient(0f, 0f, trackRect.width(), 0f,
                    colors, stops, Shader.TileMode.CLAMP)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (backgroundColor != null) {
            canvas.drawColor(backgroundColor!!)
        }

        val radius = height / 2f
        paint.shader = null
        // The 0x50 alpha draws the track at about 31% opacity.
        paint.color = 0x50777777
        canvas.drawRoundRect(trackRect, radius, radius, paint)

        progressRect.set(0f, 0f, progress * width, height.toFloat())
        // This resets the 0x50 alpha left by the track colour, which would otherwise dim the
        // gradient.
        paint.alpha = 255
        paint.shader = gradient
        canvas.drawRoundRect(progressRect, radius, radius, paint)
    }

    /**
     * This replaces View's own handling, so no background drawable is set and the colour is
     * painted in onDraw on the next redraw.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    fun setProgress(value: Float) {
        // The value is truncated, so 0.009f gives 0, which matches the initial lastPercent and
        // causes no redraw.
        val p = (100 * value).toInt()
        if (p == lastPercent) return
        lastPercent = p

        progress = value
        postInvalidate()
    }

    fun setProgress(value: Int) {
        if (value == lastPercent) return
        lastPercent = value

        progress = value / 100f
        postInvalidate()
    }

}
