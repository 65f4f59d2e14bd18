/*
 * Draws a dark rounded panel that previews a brush size. A white disc grows with size inside a
 * fixed outline ring, and a label from 1 to 10 sits below. setSize stores the fraction and
 * triggers a redraw.
 */
package com.ixtafen.magicdoodle.Coloring.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.drawapp.magicdoodle.R

class BurshSizeView: View {
    private var paint = Paint()
    private val ringWidth: Float = 7f * resources.displayMetrics.density
    private var size = 0.5f
    private var textBounds = Rect()
    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textSize = resources.getDimensionPixelSize(R.dimen.dimen_16sp).toFloat()
        paint.strokeWidth = 2 * resources.displayMetrics.density
    }
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        // Style is reset because the previous onDraw ended in STROKE mode.
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#b3000000")
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), 20f, 20f, paint)
        paint.color = Color.WHITE
        // The radius runs linearly from width/80 at size 0 to the outline's width/4.4 at size 1;
        // for width 440 that is 5.5 to 100, and size 0.5 gives 52.75.
        canvas.drawCircle(width / 2f, height / 2.5f, width / 80f + (width / 4.4f - width / 80f) * size, paint)
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(width / 2f, height / 2.5f, width / 4.4f, paint)
        // Maps 0..1 to 1..10 as a Double string; size 0.5 gives rint(4.5)=4.0, because rint rounds
        // halves to even, so the label reads "5.0".
        val textString = (Math.rint((9 * size).toDouble()) + 1).toString()
        paint.getTextBounds(textString, 0, textString.length, textBounds)
        // The measured text bounds centre the label horizontally under the ring.
        canvas.drawText(textString, width / 2f - textBounds.width() / 2f,
                height / 2.3f + width / 4f + textBounds.height() / 2f * 3,
                paint)
    }

    fun setSize(size: Float) {
        this.size = size
        invalidate()
    }
}
