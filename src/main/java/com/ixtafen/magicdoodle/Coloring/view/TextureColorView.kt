/*
 * Draws a colour swatch by tinting a bundled texture with the current colour through
 * BitmapColorUtils.blendOverlay. The swatch is scaled to fit inside a border inset. The texture is
 * decoded once when the view is built, while the blend and scale are redone on every onDraw. When
 * selected, a white disc is drawn behind the swatch.
 */
package com.ixtafen.magicdoodle.Coloring.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.utils.BitmapColorUtils

class TextureColorView : View {
    private var paint = Paint()

    private lateinit var texture: Bitmap

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        val options = BitmapFactory.Options()
        // No density scaling, no dithering and ARGB_8888 keep the texture at its native pixel size
        // with full alpha for blending.
        options.inScaled = false
        options.inDither = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        texture = BitmapFactory.decodeResource(resources, R.drawable.ic_youqitong_1_wenli_hui, options)
    }

    constructor(context: Context) : super(context)

    override fun onDraw(canvas: Canvas) {
        val radius = width / 2f
        if (isSelected) {
            paint.setColor(Color.WHITE)
            canvas.drawCircle(radius, radius, radius, paint)
            paint.setColor(color)
            val bitmap = BitmapColorUtils.blendOverlay(texture, color)
            // The side length is the diameter minus two borders; for a 100px-wide view at density
            // 2, borderWidth is 7, so the side is 86 and the swatch is drawn at (7, 7).
            val mBitmap = Bitmap.createScaledBitmap(bitmap, (2 * radius - 2 * borderWidth).toInt(), (2 * radius - 2 * borderWidth).toInt(), true)
            canvas.drawBitmap(mBitmap, borderWidth, borderWidth, paint)

        } else {
            val bitmap = BitmapColorUtils.blendOverlay(texture, color)
            val mBitmap = Bitmap.createScaledBitmap(bitmap, (2 * radius - 2 * borderWidth).toInt(), (2 * radius - 2 * borderWidth).toInt(), true)
            canvas.drawBitmap(mBitmap, borderWidth, borderWidth, paint)

        }
    }

    private val borderWidth = 3.5f * resources.displayMetrics.density

    /**
     * Default swatch colour until setColor is called.
     */
    private var color = Color.parseColor("#FFE40808")

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
    }
}
