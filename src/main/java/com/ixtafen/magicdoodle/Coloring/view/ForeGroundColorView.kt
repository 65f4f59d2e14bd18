/*
 * Draws a round colour swatch whose radius is half the view's width. When the view is selected, a
 * white disc sits behind the colour, inset by borderWidth, so the swatch shows a white ring.
 */
package com.ixtafen.magicdoodle.Coloring.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class ForeGroundColorView: View {
    constructor(context: Context) : super(context)
    private var paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        val radius = width / 2f
        if (isSelected) {
            paint.color = Color.WHITE
            canvas.drawCircle(radius, radius, radius, paint)
            paint.color = color
            canvas.drawCircle(radius, radius, radius - borderWidth, paint)
        } else {
            // This branch relies on paint.color already holding the colour, which setColor sets
            // and the selected branch restores after drawing its white disc.
            canvas.drawCircle(radius, radius, radius, paint)
        }
    }

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
    }

    private val borderWidth = 3.5f * resources.displayMetrics.density

    private var color = Color.BLACK
}
