/*
 * Renders an animated spirograph toy on a SurfaceView: a pen rolls inside nested rings, its
 * strokes build up in an off-screen art bitmap, and each drawFrame call lays that art under
 * rotating ring graphics, clock-position icons, point sprites and fading price labels.
 * setIncomeHelper must be called before setDrawArea, because layoutSpiro reads the engine to size
 * the rings, build the PaintingHelper and restore saved art. drawFrame then relies on the state
 * that layoutSpiro and drawSpiroLayers leave behind. drawSpiroLayers searches for even tooth
 * counts that let the ring radii fit, and stores the resulting gear ratio for drawFrame's
 * rotations. Art persists through saveArt and loadSavedArt in a single file under the app's files
 * directory, and the companion flags are shared by every instance.
 */
package com.ixtafen.magicdoodle.spiro

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.animation.AccelerateInterpolator
import app.device.AppSettings
import com.drawapp.magicdoodle.R
import com.ixtafen.util.BitmapFileUtil
import com.ixtafen.util.ThreadUtil
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

class SpiroView : SurfaceView {

    /**
     * Cache of point sprites keyed by catalogue index; any index of 8 or more shares the last
     * slot. drawSpiroLayers empties it whenever the sprite height may change.
     */
    private val levelBitmaps = arrayOfNulls<Bitmap>(8)
    private val mBitmapPaint = Paint().apply {
        isFilterBitmap = true
    }
    private val rotateMatrix = Matrix()
    private val arcPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }
    private var outerPath = Path()
    private var transformedPath = Path()
    private var ringPath = Path()
    private var innerPath = Path()
    private val ringPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }
    private val glowPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
    }
    private val centerPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL_AND_STROKE
        color = backgroundColor
    }
    /**
     * Square image of the translucent rolling wheel, redrawn by drawSpiroLayers and drawn each
     * frame rotated about its own centre and placed on the pen; the 1x1 start value is replaced
     * once the frame dimension is known.
     */
    private var spiroBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private val spiroMatrix = Matrix()
    private val iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_quan_l_jiantou)
    /**
     * One slot per 30-degree clock position, filled lazily by initIcons in iconOrder; empty slots
     * are skipped when drawing and when shifting.
     */
    private val icons = arrayOfNulls<IconSprite>(12)
    /**
     * Height in pixels that loadLevelBitmap scales point sprites to; drawSpiroLayers recomputes it
     * per canvas level, and the local of the same name in layoutSpiro is a different value.
     */
    private var bitmapSize = 140

    var curStyle = CanvasStyle.style1

    /**
     * Seven stops paired one-to-one with gradientPositions; the arc and ring shaders are rebuilt
     * from these once the frame position is known.
     */
    private val gradientColors = intArrayOf(
        Color.parseColor("#FFE02020"),  // Red
        Color.parseColor("#FFFA6400"),  // Orange
        Color.parseColor("#FFFA6400"),  // Orange
        Color.parseColor("#FF6DD400"),  // Green
        Color.parseColor("#FF0091FF"),  // Blue
        Color.parseColor("#FF6236FF"),  // Purple
        Color.parseColor("#FFB620E0")   // Violet
    )
    private val gradientPositions = floatArrayOf(
        0f, 0.166f, 0.333f, 0.5f, 0.666f, 0.833f, 1f
    )
    /**
     * Zero-length placeholder until layoutSpiro or drawSpiroLayers creates one spanning the frame
     * diagonal.
     */
    private var linearGradient = LinearGradient(
        0f,
        0f,
        0f,
        0f,
        gradientColors,
        gradientPositions,
        Shader.TileMode.CLAMP
    )

    /**
     * Yellow base for the glow; its channels are reused with different alphas in radialColors.
     */
    private val pan = Color.parseColor("#FFE300")
    private val panRed = Color.red(pan)
    private val panGreen = Color.green(pan)
    private val panBlue = Color.blue(pan)

    /**
     * Glow falloff: solid out to 86% of the radius, alpha 102 at 92%, and alpha 8 at the rim,
     * clamped beyond.
     */
    private val radialColors = intArrayOf(
        Color.argb(255, panRed, panGreen, panBlue),
        Color.argb(255, panRed, panGreen, panBlue),
        Color.argb(102, panRed, panGreen, panBlue),
        Color.argb(8, panRed, panGreen, panBlue),
    )
    private val radialPositions = floatArrayOf(0f, 0.86f, 0.92f, 1.0f)
    /**
     * Placeholder with radius 1; layoutSpiro replaces it with one centred on the frame whose
     * radius, width/2 plus a sixth of that, matches the glow circle drawFrame paints.
     */
    private var radialGradient = RadialGradient(
        0f,
        0f,
        1f,
        radialColors,
        radialPositions,
        Shader.TileMode.CLAMP
    )
    /**
     * Half-extents of the price bubble in pixels, from 44x18 dp; drawFrame centres the bubble on
     * each label's position with them.
     */
    private val labelHalfWidth = 22f * resources.displayMetrics.density
    private val labelHalfHeight = 9f * resources.displayMetrics.density
    private val labelTextOffset = 3f * resources.displayMetrics.density
    private val rect = RectF()
    private val labelStrokePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private val labelTextPaint = Paint().apply {
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
        textSize = 11f * resources.displayMetrics.density
    }
    /**
     * Built once at construction: a black rounded rectangle inset by one density unit on every
     * side, so the 2 dp gradient stroke drawn over it is not clipped at the bitmap edge; a corner
     * radius of halfHeight minus that inset makes the short ends fully round.
     */
    private val labelBubble = (
            fun():Bitmap{
                val bitmap = Bitmap.createBitmap(
                    (labelHalfWidth * 2f).toInt(),
                    (labelHalfHeight * 2f).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                val density = resources.displayMetrics.density
                val paint = Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.FILL
                    color = Color.BLACK
                }
                val safeRect = RectF(
                    density,
                    density,
                    (bitmap.width - density),
                    (bitmap.height - density)
                )
                canvas.drawRoundRect(safeRect, labelHalfHeight - density, labelHalfHeight- density, paint)
                paint.shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    bitmap.width.toFloat(),
                    intArrayOf(
                        Color.parseColor("#47EC12"),
                        Color.parseColor("#00FFB7")
                    ),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
                paint.strokeWidth = 2f * density
                paint.style = Paint.Style.STROKE
                canvas.drawRoundRect(safeRect, labelHalfHeight - density, labelHalfHeight - density, paint)
                return bitmap
            }
        )()



    /**
     * One label per icon position, each rising 30 dp over its animation and starting 18 dp above
     * the point passed to show.
     */
    private val floatingLabels = Array(12) { FloatingLabel(30f * resources.displayMetrics.density, 18f * resources.displayMetrics.density) }
    /**
     * Offset added to every point sprite's position; drawSpiroLayers sets it so a sprite's bottom
     * edge sits on its point, and layoutSpiro shifts it when the view recentres.
     */
    private var drawOffsetX = 0f
    private var drawOffsetY = 0f
    private lateinit var drawArea: Rect
    /**
     * Inner tooth count over outer tooth count, set by drawSpiroLayers; drawFrame uses it to turn
     * pen angles into ring and wheel rotations.
     */
    private var rotationRatio = 0.0
    /**
     * frameSize is the even diameter of the drawable disc and viewSize the even side of the square
     * frame, both in pixels and set in layoutSpiro before drawSpiroLayers reads them.
     */
    private var frameSize = 0
    private var viewSize = 0
    /**
     * Chooses whether drawFrame blits the rotated frameBitmap under the wheel (true) or transforms
     * and draws the ring paths directly (false).
     */
    private var swapFrames = false
    lateinit var paintingHelper: PaintingHelper
    private lateinit var incomeHelper: SpiroEngine
    /**
     * Maps a point's color value to a StyleCatalog index for loadLevelBitmap; read from the engine
     * only when layoutSpiro rebuilds.
     */
    private lateinit var paintsLevel: IntArray
    private var artBitmap: Bitmap? = null
    /**
     * Draws into artBitmap; PaintingHelper strokes, clearing, restored art and rescaling all go
     * through it.
     */
    private lateinit var canvas: Canvas
    private lateinit var frameBitmap: Bitmap
    /**
     * Top-left of the square frame on the surface; used for gradient endpoints and to place
     * frameBitmap.
     */
    private var frameX = 0f
    private var frameY = 0f
    private var lastIconIndex = 0
    /**
     * Top-left where artBitmap is drawn, so pen coordinates from PaintingHelper map to the surface
     * by adding it.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * Fires one floating label each time the pen angle enters a new 30-degree sector that holds an
     * icon. For example, deg 95 gives index 3: because 3 is below 6 the label is anchored near the
     * icon's right edge, and because 3 lies in 3..8 it sits near the bottom edge, each inset by
     * half the icon width. lastIconIndex advances even for empty sectors, so a sector fires only
     * on entry, not on every frame spent in it.
     */
    private fun showIconTip(deg: Int) {
        val index = deg / 30 % 12
        if (index != lastIconIndex) {
            val item = icons[index]
            if (item != null) {
                val income = incomeHelper.incomeText
                val tipSize = iconBitmap.width / 2f
                val x = if (index < 6) item.x + item.bitmap.width - tipSize else item.x + tipSize
                val y =
                    if (index >= 3 && index < 9) item.y + item.bitmap.height - tipSize else item.y + tipSize
                // The label animation is started through ThreadUtil.post rather than directly on
                // the calling thread.
                ThreadUtil.post {
                    floatingLabels[index].show(x, y, income)
                }
            }
            lastIconIndex = index
        }
    }

    /**
     * Returns the sprite for a point's color value, decoding and scaling it on first use. Scaling
     * keeps the aspect ratio at height bitmapSize: a 200x100 source at bitmapSize 140 becomes
     * 280x140. Catalogue indices of 8 or more are both read from and stored into the last slot, so
     * they share one cached image.
     */
    private fun loadLevelBitmap(level: Int): Bitmap {
        val factor = paintsLevel[level]
        var bitmap:Bitmap? = if (factor >= levelBitmaps.size) {
            levelBitmaps[levelBitmaps.size - 1]
        } else {
            levelBitmaps[factor]
        }
        if (bitmap == null) {
            val original = BitmapFactory.decodeResource(resources, StyleCatalog.fromIndex(factor).resId)
            val newWidth = (original.width * bitmapSize) / original.height
            bitmap = Bitmap.createScaledBitmap(original, newWidth, bitmapSize, true)
            if (factor >= levelBitmaps.size) {
                levelBitmaps[levelBitmaps.size - 1] = bitmap
            } else {
                levelBitmaps[factor] = bitmap
            }
        }
        return bitmap!!
    }

    /**
     * Sizes everything from the draw area. The square side is the shorter rect side rounded down
     * to even, so 1081x2000 gives 1080. When the art size changes, including the first call while
     * artBitmap is null, it rebuilds bitmaps, helper, gradients and ring layers and restores saved
     * art; otherwise it only recentres.
     */
    private fun layoutSpiro(rect: Rect) {
        val width = (rect.width().coerceAtMost(rect.height()) / 2) * 2;
        val level = incomeHelper.getCurrentCanvas()
        val density = resources.displayMetrics.density
        // The outer pen count grows 1.2x per canvas level and is doubled to stay even: ordinal 0
        // gives 140, ordinal 1 gives 168.
        val bigPen = (70 * 1.2.pow(level.ordinal.toDouble())).roundToInt() * 2
        // Shrinks the largest fitting radius by a factor taken from the pen count, then doubles
        // it, so radius is really an even diameter. With width 1080, density 3 and ordinal 0,
        // maxRadius 498 loses about 4.5% (22.5) to reach 475.5, which rounds to 476 and gives 952.
        val radius = (width / 2f - 14f * density).let { maxRadius ->
            maxRadius - (maxRadius * ((1.0 + sin(PI / bigPen)) * (sin(PI / bigPen) + cos(PI / bigPen)) - 1.0)).toFloat()
        }.roundToInt() * 2

        // Shadows the bitmapSize field. In framebuffer mode the art only covers the inner disc;
        // otherwise it covers the full square, so the rings can be painted into the art itself.
        val bitmapSize = if (useFrameBuffer) radius else width
        if (artBitmap?.width != bitmapSize) {
            paintsLevel = incomeHelper.paintLevels
            offsetX = rect.exactCenterX() - bitmapSize / 2f
            offsetY = rect.exactCenterY() - bitmapSize / 2f
            frameSize = radius
            viewSize = width
            // Replacing artBitmap also rebinds canvas, so every later draw through canvas targets
            // the new bitmap.
            artBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888).also {
                canvas = Canvas(it)
            }
            // PaintingHelper is centred on the art bitmap and must exist before drawSpiroLayers,
            // which ends by passing it the radii.
            paintingHelper = PaintingHelper((bitmapSize / 2.0f).toDouble(), (bitmapSize / 2.0f).toDouble())
            paintingHelper.restore(context)
            if (useFrameBuffer) {
                // frameBitmap must be allocated before drawSpiroLayers, which opens a Canvas on it
                // in this mode.
                frameBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
                frameX = rect.exactCenterX() - width / 2f
                frameY = rect.exactCenterY() - width / 2f
                linearGradient = LinearGradient(
                    frameX + width,
                    frameY,
                    frameX,
                    frameY + width,
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP
                )
                radialGradient = RadialGradient(
                    frameX + width / 2f,
                    frameY + width / 2f,
                    width / 2f + width / 2f / 6f,
                    radialColors,
                    radialPositions,
                    Shader.TileMode.CLAMP
                )
                arcPaint.shader = linearGradient
                ringPaint.shader = linearGradient
                glowPaint.shader = radialGradient
                drawSpiroLayers()
                // Saved art is reused only if its width matches the disc diameter; loadSavedArt
                // has already deleted the file on a successful decode, so a picture with another
                // width is dropped.
                val oldArt = loadSavedArt()
                if (oldArt != null && oldArt.width == radius) {
                    canvas.drawBitmap(oldArt, 0f, 0f, null)
                }
            } else {
                // Here the ring graphics share the art bitmap. When saved art was restored, the
                // ring pass is skipped because the restored bitmap already carries the rings, and
                // drawSpiroLayers would otherwise clear the canvas first and erase the restored
                // strokes.
                val savedArt = loadSavedArt()
                val wasRestored = savedArt?.width == bitmapSize
                if (savedArt != null && savedArt.width == bitmapSize) {
                    canvas.drawBitmap(savedArt, 0f, 0f, null)
                }
                drawSpiroLayers(!wasRestored)
            }
            this.canvas.drawFilter = PaintFlagsDrawFilter(0, 0)
            // Creates icons for the current income level; icons that already exist are kept.
            initIcons((incomeHelper.incomeLevelValue.value as Number).toInt())
            paintingHelper.setSpeeds(curStyle.innerSpeed, curStyle.degreesPerCycle)
            paintingHelper.setPaintConfig(
                incomeHelper.penCount2,
                incomeHelper.paintUnlocked,
                incomeHelper.paintColors
            )
        } else {
            // Same art size means only the centre moved, so icons and point-sprite offsets follow
            // the delta and nothing is redrawn.
            val newOffsetX: Float = rect.exactCenterX() - bitmapSize / 2f
            val newOffsetY: Float = rect.exactCenterY() - bitmapSize / 2f
            val dx = newOffsetX - offsetX
            val dy = newOffsetY - offsetY
            for (icon in icons) {
                if (icon != null) {
                    icon.x += dx
                    icon.y += dy
                }
            }
            offsetX = newOffsetX
            offsetY = newOffsetY
            drawOffsetX += dx
            drawOffsetY += dy
        }
    }

    /**
     * In framebuffer mode the art holds only strokes and is wiped whole. Otherwise it also carries
     * the ring graphics, so only the disc of diameter frameSize at the centre is punched out with
     * a CLEAR xfermode, which is then removed so later arcPaint draws paint normally. In both
     * cases the helper's pen state is reset.
     */
    fun clearPainting() {
        if (useFrameBuffer) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        } else {
            arcPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(viewSize / 2f, viewSize / 2f, frameSize / 2f, arcPaint)
            arcPaint.xfermode = null
        }
        paintingHelper.reset()
    }

    /**
     * Decodes the single saved art file and deletes it once decoding succeeds, so a picture is
     * restored at most once per save. A missing folder, a missing file or an undecodable file
     * yields null.
     */
    fun loadSavedArt(): Bitmap? {
        val file = File(context.filesDir, "Spiro")
        if (!file.exists()) {
            return null
        }
        val file2 = File(file, "artInfo")
        val decodeFile = BitmapFactory.decodeFile(file2.absolutePath)
        if (decodeFile != null) {
            file2.delete()
        }
        return decodeFile
    }

    /**
     * Recomputes ring geometry for the current canvas level and style, then redraws the layers.
     * Tooth counts are kept even, and the outer radius is solved so the wheel and arm sines
     * balance. With drawPaths false, only the wheel bitmap, the sprite size and the radii are
     * refreshed.
     */
    fun drawSpiroLayers(drawPaths: Boolean = true) {
        val spiroLevel = incomeHelper.getCurrentCanvas()
        val density = resources.displayMetrics.density
        // Point sprites shrink as the canvas level grows, using integer math: 46 dp at density 3
        // is 138 px, multiplied by the LEVEL_1 size and divided by this level's size.
        bitmapSize =
            (46 * density).toInt() * SpiroCanvas.LEVEL_1.canvasSize / spiroLevel.canvasSize
        val lineWidth = 10 * density * spiroLevel.lineWidth / SpiroCanvas.LEVEL_1.lineWidth
        val ringRadius = frameSize / 2.0f - lineWidth
        val ratio = curStyle.innerRadiusRatio
        // Split so that penRadius plus innerRadius equals ringRadius; for example, ratio 0.5 and
        // ringRadius 300 give innerRadius 200 and penRadius 100.
        val innerRadius = ringRadius / (1.0f + ratio)
        val penRadius = innerRadius * ratio

        val basePen = (70 * 1.2.pow(spiroLevel.ordinal.toDouble())).roundToInt() * 2

        // Rounded and forced even: basePen 140 with ratio 0.5 gives 46.67, which rounds to 47 and
        // then becomes 46.
        var innerQuotient = (basePen * ratio / (ratio + 1)).roundToInt() / 2 * 2

        // Search bounds at 3/2 and 2/3 of innerQuotient, each made even by integer steps: 46 gives
        // 68 and 30.
        var outerUpper = innerQuotient * 3 / 2 / 2 * 2
        var outerLower = innerQuotient * 2 / 3 / 2 * 2

        val maxRadius = (viewSize / 2.0f - 14 * density).toDouble()
        // Fraction of maxRadius left outside innerRadius; sinT below is the pen sine divided by
        // it.
        val term =
            (maxRadius - innerRadius) / maxRadius
        // More teeth means a smaller sine, so sinLower comes from outerUpper and sinUpper from
        // outerLower; the search accepts a sinT that lies between them.
        val sinLower = sin(PI / outerUpper)
        val sinUpper = sin(PI / outerLower)
        var penBase = basePen
        // Step the outer tooth count within its bounds, or bisect the inner tooth count once it fits
        while (true) {
            val sinT = sin(PI / penBase) / term
            if (sinLower > sinT) {
                penBase -= 2
                // If penBase leaves the range from 2/3 to 3/2 of basePen, the loop falls through
                // to break with innerQuotient still at its rounded start.
                if (penBase >= basePen * 2 / 3) continue
            } else if (sinUpper < sinT) {
                penBase += 2
                if (penBase <= basePen * 3 / 2) continue
            } else {
                // Even midpoint, for example (30 + 68) / 4 * 2 = 48. The bounds close in on the
                // count whose sine brackets sinT, and the loop ends when the midpoint equals
                // outerLower, which happens once the bounds are one even step apart.
                innerQuotient = (outerLower + outerUpper) / 4 * 2
                while (innerQuotient != outerLower) {
                    if (sin(PI / innerQuotient) >= sinT) {
                        outerLower = innerQuotient
                    } else {
                        outerUpper = innerQuotient
                    }
                    innerQuotient = (outerLower + outerUpper) / 4 * 2
                }
            }
            break
        }
        val halfAngle = PI / penBase
        val innerAngle = PI / innerQuotient
        val quotient3 = sin(halfAngle) / sin(innerAngle)
        val sumRadius = penRadius + innerRadius
        // Solves (penRadius + outer) * sin(innerAngle) = (sumRadius + outer) * sin(halfAngle) for
        // outer.
        val outerRadius = ((sumRadius * quotient3 - penRadius) / (1.0 - quotient3)).toFloat()
        rotationRatio = innerQuotient.toDouble() / penBase
        val armRadius = sumRadius + outerRadius
        // Side of the square wheel bitmap, even by construction: armRadius times (2·sin + cos) on
        // each side of the centre.
        val frameDimension = (armRadius * (2 * sin(halfAngle) + cos(halfAngle))).toInt() * 2
        val pivotOffset = viewSize / 2.0f
        if (drawPaths) {
            // In framebuffer mode the rings go to frameBitmap; otherwise they go straight into the
            // art canvas, which the clear below also wipes.
            val sourceCanvas = if (useFrameBuffer) {
                Canvas(frameBitmap)
            } else {
                canvas
            }
            sourceCanvas.drawColor(0, PorterDuff.Mode.CLEAR)
            // Paths here use surface coordinates around drawArea's centre, matching where
            // drawFrame draws them. ringPath and innerPath each pair an outer CCW circle with an
            // inner CW one, which the default winding fill renders as a band.
            if (useFrameBuffer && !swapFrames) {
                val startAngle = -PI.toFloat() / 2f
                val center = PointF(drawArea.exactCenterX(), drawArea.exactCenterY())
                val spiroPath = SpiroPath(center, armRadius, penBase)
                val positions = spiroPath.path
                positions.reset()
                positions.addCircle(drawArea.exactCenterX(), drawArea.exactCenterY(), (cos(halfAngle) + sin(halfAngle)).toFloat() * armRadius, Path.Direction.CCW)
                spiroPath.setStartAngle(startAngle)
                // This is the SpiroPath's own path object. drawFrame transforms it into
                // transformedPath on every frame instead of redrawing it here.
                outerPath = positions
                ringPath.reset()
                ringPath.addCircle(drawArea.exactCenterX(), drawArea.exactCenterY(), pivotOffset - 5 * density, Path.Direction.CCW)
                ringPath.addCircle(drawArea.exactCenterX(), drawArea.exactCenterY(), armRadius * (cos(halfAngle) + sin(halfAngle)).toFloat(), Path.Direction.CW)
                innerPath.reset()
                innerPath.addCircle(drawArea.exactCenterX(), drawArea.exactCenterY(), pivotOffset, Path.Direction.CCW)
                innerPath.addCircle(drawArea.exactCenterX(), drawArea.exactCenterY(), pivotOffset - 5 * density, Path.Direction.CW)
            } else {
                val startAngle = -PI.toFloat() / 2f
                val center = PointF(pivotOffset, pivotOffset)
                val spiroPath = SpiroPath(center, armRadius, penBase)
                val positions = spiroPath.path
                positions.reset()
                positions.addCircle(pivotOffset, pivotOffset, (sin(halfAngle) + cos(halfAngle)).toFloat() * armRadius, Path.Direction.CCW)
                spiroPath.setStartAngle(startAngle)
                // Non-framebuffer rings are painted once into the art: the outer circle with the
                // rainbow gradient, then a half-alpha band from that circle out to 5 dp inside the
                // edge, then an opaque 5 dp rim.
                arcPaint.alpha = maxAlpha
                val arcGradient = LinearGradient(
                    frameX + viewSize,
                    frameY,
                    frameX,
                    frameY + viewSize,
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP
                )
                linearGradient = arcGradient
                arcPaint.shader = arcGradient
                sourceCanvas.drawPath(positions, arcPaint)
                val path = Path()
                path.addCircle(pivotOffset, pivotOffset, pivotOffset - 5 * density, Path.Direction.CCW)
                path.addCircle(
                    pivotOffset,
                    pivotOffset,
                    armRadius * (sin(halfAngle) + cos(halfAngle)).toFloat(),
                    Path.Direction.CW
                )
                ringPaint.alpha = halfAlpha
                sourceCanvas.drawPath(path, ringPaint)
                path.reset()
                path.addCircle(pivotOffset, pivotOffset, pivotOffset, Path.Direction.CCW)
                path.addCircle(pivotOffset, pivotOffset, pivotOffset - 5 * density, Path.Direction.CW)
                ringPaint.alpha = fullAlpha
                sourceCanvas.drawPath(path, ringPaint)
            }
        }
        // The sprite height changed above, so cached sprites are dropped and rescaled lazily by
        // loadLevelBitmap.
        levelBitmaps.fill(null)
        drawOffsetX = offsetX
        // Subtracting the sprite height draws each point's sprite with its bottom edge on the
        // point.
        drawOffsetY = offsetY - bitmapSize
        if (spiroBitmap.width != frameDimension) {
            spiroBitmap = Bitmap.createBitmap(frameDimension, frameDimension, Bitmap.Config.ARGB_8888)
        }
        // Wheel image: the SpiroPath outline in arcPaint's color 0x4DFFFFFF (alpha 77), then the
        // same path plus an inner circle of radius (outer + pen)·(cos − sin) at alpha 51.
        // arcPaint's shader is cleared for this, so every later gradient draw sets it again first.
        Canvas(spiroBitmap).apply {
            drawColor(0, PorterDuff.Mode.CLEAR)
            arcPaint.shader = null
            arcPaint.color = 0x4DFFFFFF
            val center = PointF(frameDimension / 2.0f, frameDimension / 2.0f)
            val spiroPath = SpiroPath(center, outerRadius + penRadius, innerQuotient)
            drawPath(spiroPath.path, arcPaint)
            spiroPath.path.addCircle(
                frameDimension / 2.0f,
                frameDimension / 2.0f,
                (outerRadius + penRadius) * (cos(innerAngle) - sin(innerAngle)).toFloat(),
                Path.Direction.CCW
            )
            arcPaint.alpha = ghostAlpha
            drawPath(spiroPath.path, arcPaint)
        }
        // The radii go to the helper last, once the geometry is final.
        paintingHelper.setRadii(penRadius, innerRadius, lineWidth)
    }

    /**
     * Composes one frame onto the surface in layer order: background, optional glow with a
     * background-coloured disc over it, art, ring layers and wheel, icons, point sprites, then
     * labels. A null lockCanvas means the surface is not ready, and the frame is skipped; if there
     * is no art yet, the canvas is posted with only the background.
     */
    fun drawFrame() {
        val canvas = this.holder.lockCanvas() ?: return

        canvas.drawColor(backgroundColor)

        if (highlighted) {
            canvas.drawCircle(
                drawArea.exactCenterX(),
                drawArea.exactCenterY(),
                viewSize / 2f + viewSize / 2f / 6f,
                glowPaint
            )
            canvas.drawCircle(drawArea.exactCenterX(), drawArea.exactCenterY(), viewSize / 2f, centerPaint)
        }
        val currentArt = artBitmap ?: run {
            this.holder.unlockCanvasAndPost(canvas)
            return
        }
        // Strokes are added to the art before it is blitted, so they show in this same frame.
        paintingHelper.draw(this.canvas)
        canvas.drawBitmap(currentArt, offsetX, offsetY, null)
        // Pen angles arrive in radians; the outer angle in degrees also drives the icon tip
        // sector.
        val movingDegree = paintingHelper.currentOuterDegree * 180.0 / PI
        showIconTip(movingDegree.toInt())
        val x = offsetX + paintingHelper.penX
        val y = offsetY + paintingHelper.penY
        if (useFrameBuffer) {
            // The wheel angle is the sum of the inner and outer angles in degrees.
            val layer2Degree = paintingHelper.currentInnerDegree * 180.0 / PI + movingDegree
            // 移动底层
            if (swapFrames) {
                // The rings turn by movingDegree plus the inner angle scaled by rotationRatio; for
                // example, moving 90, inner 60 and ratio 0.33 give about 110 degrees.
                val rotation4 = (movingDegree + (layer2Degree - movingDegree) * rotationRatio).toFloat()
                rotateMatrix.setRotate(rotation4, (frameBitmap.width / 2).toFloat(), (frameBitmap.height / 2).toFloat())
                rotateMatrix.postTranslate(frameX, frameY)
                canvas.drawBitmap(frameBitmap, rotateMatrix, mBitmapPaint)
            }
            val cx = (spiroBitmap.width / 2).toFloat()
            val cy = (spiroBitmap.height / 2).toFloat()
            spiroMatrix.setRotate(layer2Degree.toFloat(), cx, cy)
            // Rotates about the wheel's centre, then moves that centre onto the pen; the bitmap is
            // square, so cy also serves for x.
            spiroMatrix.postTranslate(x - cy, y - cy)
            canvas.drawBitmap(spiroBitmap, spiroMatrix, mBitmapPaint)
            // 第三个圆
            if (!swapFrames) {
                val rotation = (movingDegree + (layer2Degree - movingDegree) * rotationRatio).toFloat()
                rotateMatrix.setRotate(rotation, drawArea.exactCenterX(), drawArea.exactCenterY())
                outerPath.transform(rotateMatrix, transformedPath)
                arcPaint.alpha = maxAlpha
                linearGradient = LinearGradient(
                    frameX + viewSize,
                    frameY,
                    frameX,
                    frameY + viewSize,
                    gradientColors,
                    gradientPositions,
                    Shader.TileMode.CLAMP
                )
                arcPaint.shader = linearGradient
                canvas.drawPath(transformedPath, arcPaint)
                ringPaint.alpha = halfAlpha
                canvas.drawPath(ringPath, ringPaint)
                ringPaint.alpha = fullAlpha
                canvas.drawPath(innerPath, ringPaint)
            }
        } else {
            val cx2 = (spiroBitmap.width / 2).toFloat()
            val cy2 = (spiroBitmap.height / 2).toFloat()
            // Without the frame buffer the rings are part of the art and do not turn, so the wheel
            // alone carries the rotation, (ratio − 1) / ratio times the outer angle; ratio 0.5 at
            // 90 degrees gives −90.
            val rotation2 = ((rotationRatio - 1.0) / rotationRatio * movingDegree).toFloat()
            spiroMatrix.setRotate(rotation2, cx2, cy2)
            spiroMatrix.postTranslate(x - cy2, y - cy2)
            canvas.drawBitmap(spiroBitmap, spiroMatrix, mBitmapPaint)
        }
        for (icon in icons) {
            if (icon != null) {
                canvas.drawBitmap(icon.bitmap, icon.x, icon.y, null)
            }
        }
        // Each point's color value picks its sprite through paintsLevel and loadLevelBitmap.
        for (position in paintingHelper.points) {
            canvas.drawBitmap(loadLevelBitmap(position.color), position.x + drawOffsetX, position.y + drawOffsetY, null)
        }

        // The bubble takes its alpha from labelStrokePaint and the text from labelTextPaint, both
        // following the label's fade; the text gets a dollar-sign prefix and sits labelTextOffset
        // below the centre.
        for (label in floatingLabels) {
            if (label.visible) {
                rect.set(label.x - labelHalfWidth, label.y - labelHalfHeight, label.x + labelHalfWidth, label.y + labelHalfHeight)
                labelStrokePaint.alpha = label.alpha
                labelTextPaint.alpha = label.alpha
                canvas.drawBitmap(labelBubble, rect.left, rect.top, labelStrokePaint)
                canvas.drawText("$${label.text}", label.x, label.y + labelTextOffset, labelTextPaint)
            }
        }
        // The surface can become invalid between lock and post, so posting is guarded and its
        // exceptions are swallowed.
        try {
            if (this.holder.surface.isValid) {
                this.holder.unlockCanvasAndPost(canvas)
            }
        } catch (i: Exception) {
        }
    }

    /**
     * Writes the current art to the same file loadSavedArt reads, then lets the engine collect the
     * art price and the helper save its own state.
     */
    fun saveArt() {
        val file = File(context.filesDir, "Spiro")
        if (!file.exists()) {
            file.mkdirs()
        }
        val file2 = File(file, "artInfo")
        BitmapFileUtil.save(artBitmap, file2)
        incomeHelper.collectArtPrice()
        paintingHelper.save(context)
    }

    /**
     * Creates icons for the first count entries of iconOrder. Existing slots are kept, so raising
     * count only adds icons. Each icon sits canvas.width/2 plus two thirds of the icon height from
     * drawArea's centre; canvas here is the art canvas.
     */
    fun initIcons(count: Int) {
        for (index in 0 until count) {
            val iconIndex = iconOrder[index]
            if (icons[iconIndex] == null) {
                icons[iconIndex] = IconSprite(
                    iconBitmap,
                    iconIndex,
                    drawArea.exactCenterX(),
                    drawArea.exactCenterY(),
                    canvas.width / 2f + (iconBitmap.height * 2) / 3f
                )
            }
        }
    }

    /**
     * level is the new one-based canvas level and must be at least 2, since levels[level - 2] is
     * read as the previous level. The art is scaled about its centre by the old canvas size over
     * the new one, so 100 over 125 shrinks it to 0.8. The copy is needed because the canvas draws
     * into the very bitmap it clears first. Ring layers and the wheel are then redrawn and the pen
     * is reset.
     */
    fun rescaleArt(level: Int) {
        val bitmap = artBitmap ?: return
        val oldLevel = SpiroCanvas.levels[level - 2]
        val curLevel = SpiroCanvas.levels[level - 1]
        val scale = oldLevel.canvasSize.toFloat() / curLevel.canvasSize
        val copy = Bitmap.createBitmap(bitmap)
        val bitmapFilterPaint = Paint().apply {
            isFilterBitmap = true
        }
        val matrix = Matrix()
        matrix.setScale(scale, scale, bitmap.width / 2f, bitmap.height / 2f)
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        canvas.drawBitmap(copy, matrix, bitmapFilterPaint)
        drawSpiroLayers()
        paintingHelper.reset()
    }

    /**
     * Presses and releases are forwarded to the engine unless a long press is active; returning
     * true keeps the view receiving the rest of each gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> if (!AppSettings.longpressActive) {
                    AppSettings.pressCount++
                    incomeHelper.onPress("press", 5F)
                }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!AppSettings.longpressActive) {
                    incomeHelper.onRelease("press")
                }
        }
        return true
    }

    /**
     * drawArea must be set before layoutSpiro, which builds paths and icons from its centre;
     * setIncomeHelper must already have been called.
     */
    fun setDrawArea(rect: Rect) {
        drawArea = rect
        layoutSpiro(rect)
    }

    fun setIncomeHelper(incomeHelper: SpiroEngine) {
        this.incomeHelper = incomeHelper
    }

    /**
     * Pre-rotates the icon into a bitmap for clock position index, 30 degrees each, and places it
     * offset pixels from the centre, with index 0 at the top and index 3 at the right. The bitmap
     * grows to hold the rotated icon, and offsetX/offsetY shift it when the rotation swings left
     * or up. A 60x59 source at index 0 gives oldSize 42, margin 30 and a 60x72 bitmap.
     */
    class IconSprite(srcBitmap: Bitmap, index: Int, centerX: Float, centerY: Float, offset: Float) {
        val bitmap: Bitmap
        var x: Float
        var y: Float

        init {
            val oldSize = srcBitmap.height.let { it * 42 / 59 }
            val angleRadians = PI * index / 6
            val margin = srcBitmap.width / 2f
            val dx = oldSize * cos(angleRadians)
            val dy = -oldSize * sin(angleRadians)
            val newWidth = margin + margin.coerceAtLeast(abs(dy).toFloat())
            val newHeight = margin + margin.coerceAtLeast(abs(dx).toFloat())
            this.bitmap = Bitmap.createBitmap(newWidth.toInt(), newHeight.toInt(), Bitmap.Config.ARGB_8888)
            val matrix = Matrix()
            matrix.setRotate((30 * index).toFloat(), margin, margin)
            val offsetX = if (dy < -margin) newWidth - srcBitmap.width else 0f
            val offsetY = if (dx < -margin) newHeight - srcBitmap.width else 0f
            matrix.postTranslate(offsetX, offsetY)
            val canvas = Canvas(this.bitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(0, 0)
            canvas.drawBitmap(srcBitmap, matrix, null)
            x = centerX + (offset * sin(angleRadians)).toFloat() - margin - offsetX
            y = centerY - (offset * cos(angleRadians)).toFloat() - margin - offsetY
        }
    }

    /**
     * A price tag that rises and fades over 400 ms on an accelerating curve; visibility follows
     * the animator's start and end callbacks, and drawFrame reads x, y, text and alpha.
     */
    class FloatingLabel(
        private val maxOffset: Float,
        private val offsetY: Float
    ) : Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        var visible = false
            private set
        var x = 0f
            private set
        var y = 0f
            private set
        var text = ""
            private set
        private var startY = 0f
        private val bounds = RectF()
        var alpha = 0
            private set

        /**
         * Each call starts a fresh animator; the rise begins offsetY above the given point.
         */
        fun show(x: Float, y: Float, text: String) {
            this.text = text
            this.x = x
            startY = y - offsetY
            val animation = ValueAnimator.ofFloat(0f, 1f)
            animation.addUpdateListener(this)
            animation.addListener(this)
            animation.setInterpolator(AccelerateInterpolator(2f))
            animation.duration = 400L
            animation.start()
        }

        override fun onAnimationStart(animation: Animator) {
            visible = true
        }

        override fun onAnimationEnd(animation: Animator) {
            visible = false
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        /**
         * Alpha falls linearly with the interpolated value, from 255 down to 51, while y rises by
         * up to maxOffset; at value 0.5, alpha is 255 − 102 = 153.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as? Float
            if (value != null) {
                alpha = (maxAlpha - (value * (maxAlpha - ghostAlpha)).toInt())
                y = startY - value * maxOffset
            }
        }
    }

    companion object {
        /**
         * initIcons fills clock indices in this order: the four quarter positions first, then the
         * gaps between them.
         */
        private val iconOrder = intArrayOf(0, 9, 3, 6, 1, 8, 4, 11, 2, 7, 10, 5)
        private const val backgroundColor = Color.BLACK
        /**
         * Shared by all instances; drawFrame paints the glow and the centre disc while it is set.
         */
        private var highlighted = false
        private const val halfAlpha = 128
        private const val fullAlpha = 255
        private const val maxAlpha = 255
        private const val faintAlpha = 77
        private const val ghostAlpha = 51
        /**
         * Shared across instances; it selects the framebuffer path in layoutSpiro,
         * drawSpiroLayers, clearPainting and drawFrame.
         */
        private var useFrameBuffer = true

        fun setHighlighted(value: Boolean) {
            highlighted = value
        }
    }
}
