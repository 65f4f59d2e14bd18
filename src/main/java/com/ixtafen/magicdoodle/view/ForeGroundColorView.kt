/*
 * Draws a filled circle in the chosen colour. When the view is selected, it draws a white disc
 * with the colour disc inset by 5dp, which shows as a white ring. setColor updates the paint but
 * does not request a redraw.
 */
package com.ixtafen.magicdoodle.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class ForeGroundColorView : View {

    private var color = Color.BLACK
    private var paint = Paint()
    private val ringWidth = 5 * resources.displayMetrics.density

    constructor(context: Context) : super(context)

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        // The centre and radius both come from width alone, and height is not consulted.
        val radius = width / 2f
        if (isSelected) {
            paint.color = Color.WHITE
            canvas.drawCircle(radius, radius, radius, paint)
            paint.color = color
            canvas.drawCircle(radius, radius, radius - ringWidth, paint)
        } else {
            // paint already holds color here, because both setColor and the selected branch leave
            // it set.
            canvas.drawCircle(radius, radius, radius, paint)
        }
    }

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
    }
}
