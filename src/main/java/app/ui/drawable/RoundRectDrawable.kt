/*
 * Draws an anti-aliased filled rounded rectangle that covers its bounds, in the color given to
 * setColor.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundRectDrawable : Drawable() {
    private val paint = Paint()
    private val rect = RectF()

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // Both corner radii are half the height, so bounds of 100 by 40 draw a pill with radius 20
        // and fully round ends.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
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
