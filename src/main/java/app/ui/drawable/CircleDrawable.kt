/*
 * Draws an anti-aliased filled circle in the color given to setColor, which also requests a
 * redraw.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CircleDrawable : Drawable() {
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The radius is centerX minus 3, so bounds (0, 0, 40, 40) give a circle at (20, 20) with
        // radius 17.
        canvas.drawCircle(bounds.centerX().toFloat(), bounds.centerY().toFloat(), (bounds.centerX() - 3).toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
