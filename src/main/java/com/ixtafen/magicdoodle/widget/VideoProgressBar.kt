/*
 * A pill-shaped progress bar: a translucent grey track with a solid white fill whose width is the
 * progress fraction of the view width. The layout listener keeps the track sized to the view. The
 * fraction and percent setProgress overloads share lastPercent and redraw only when the whole
 * percent changes.
 */
package com.ixtafen.magicdoodle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class VideoProgressBar : View {

    private var progress = 0f
    private var lastPercent = 0

    private val paint = Paint()
    private val progressRect = RectF()
    private val trackRect = RectF()

    private val color = Color.WHITE

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style)

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND

        // The track is rebuilt on every layout, so it follows any resize.
        addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            trackRect.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        }
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        paint.shader = null
        paint.color = 0x50777777
        canvas.drawRoundRect(trackRect, radius, radius, paint)

        progressRect.set(0f, 0f, progress * width, height.toFloat())
        // Setting the alpha first and then color replaces the track's 0x50 alpha, leaving the fill
        // fully opaque white.
        paint.alpha = 255
        paint.color = color
        canvas.drawRoundRect(progressRect, radius, radius, paint)
    }


    fun setProgress(value: Float) {
        // Example: 0.259f truncates to 25, so a later 0.251f is ignored.
        val p = (100 * value).toInt()
        if (p == lastPercent) return
        lastPercent = p

        progress = value
        postInvalidate()
    }

    fun setProgress(value: Int) {
        // Both overloads compare against the same lastPercent, so setProgress(25) after 0.259f
        // does nothing.
        if (value == lastPercent) return
        lastPercent = value

        progress = value / 100f
        postInvalidate()
    }

}
