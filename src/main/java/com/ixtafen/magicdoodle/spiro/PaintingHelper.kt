/*
 * Animates a spirograph on an Android Canvas: a pen circle of radius penRadius orbits the center
 * at outerRadius, with up to 18 pens spaced evenly around it. draw turns elapsed wall-clock time
 * into angle increments, and advance walks them in small steps, each handled by drawPen, which
 * paints gradient dots on every eighth step and otherwise queues point positions. Once the queue
 * passes minTrailSize, the oldest queued positions are overdrawn with small white dots. Step sizes
 * come from setRadii and setSpeeds, and pen colors from setPaintConfig. PointIterator reports the
 * current pen positions without drawing.
 */
package com.ixtafen.magicdoodle.spiro

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.Shader
import prefs.PrefsUtil
import java.util.LinkedList

class PaintingHelper(private val centerX: Double, private val centerY: Double) {
    private var paused: Boolean = false
    private var penRadius: Double = 0.toDouble()
    private var outerRadius: Double = 0.toDouble()
    private var innerDegree: Double = 0.toDouble()
    private var outerDegree: Double = 0.toDouble()
    private var innerSpeed = 1.0
    private var outerSpeed = 1.0
    /**
     * Angle in radians between neighbouring pens; setPaintConfig replaces it with 2π divided by
     * the pen count.
     */
    private var penAngleStep = Math.PI / 9
    private var forward = true
    private var stationary: Boolean = false
    /**
     * One flag per pen slot; drawPen stores each slot's point at the same index of its fixed
     * 18-entry array.
     */
    private var paintEnabled = BooleanArray(18)
    private lateinit var paintColors: Array<IntArray>

    /**
     * Center of the pen circle: angles run clockwise from straight up, hence sin for x and
     * subtracted cos for y in screen coordinates, where y grows downward.
     */
    val penX: Float
        get() = (centerX + Math.sin(outerDegree) * outerRadius).toFloat()
    val penY: Float
        get() = (centerY - Math.cos(outerDegree) * outerRadius).toFloat()

    /**
     * Angle increments in radians per drawn step, recomputed by updateSpeeds.
     */
    private var innerStep = 0.1
    private var outerStep = 0.1

    private var lastTimeMillis = System.currentTimeMillis()
    private val pointIterator = PointIterator(centerX, centerY)

    val currentInnerDegree: Double
        get() = innerDegree

    val currentOuterDegree: Double
        get() = outerDegree

    private var timeScale = 1f
    private var speedUp: Boolean = false

    private var brushSize = 3f
    private var dotRadius = 1f
    private val gradientStops = floatArrayOf(0f, 0.2f, 1f)
    /**
     * Queue of per-step pen positions: push adds at the head and pollLast takes from the tail, so
     * white dots land on the oldest positions first.
     */
    private val trail = LinkedList<Array<PointF?>>()
    private var frameCounter = 0
    private var drawing: Boolean = false
    private var minTrailSize = 1

    private val whitePaint: Paint
    private val redPaint: Paint

    /**
     * Restarts and returns the one shared iterator, so only one traversal can be in progress at a
     * time.
     */
    val points: Iterator<SpiroPoint>
        get() {
            pointIterator.start(innerDegree, outerDegree)
            return pointIterator
        }

    init {
        whitePaint = Paint()
        whitePaint.style = Paint.Style.FILL
        whitePaint.color = -0x1
        whitePaint.isAntiAlias = true

        redPaint = Paint()
        redPaint.style = Paint.Style.FILL
        redPaint.color = -0x10000
    }

    /**
     * Speeds are in radians per second. Example: innerSpeed 2 over 16 ms moves 0.032 rad, and with
     * innerStep 0.0015 the forward loop calls drawPen about 22 times.
     */
    private fun advance(canvas: Canvas, intervalMillis: Long) {

        val curInner = innerDegree
        val curOuter = outerDegree
        val nextInner = curInner + innerSpeed * intervalMillis / 1000.0
        val nextOuter = curOuter + outerSpeed * intervalMillis / 1000.0

        // Once the trail is long enough, each new step erases the oldest queued points with white dots.
        if (stationary) {
            // With no inner rotation only the outer angle steps, and every pen is drawn at the
            // target inner angle.
            var i = curOuter
            while (i < nextOuter) {
                i += outerStep
                drawPen(canvas, nextInner, i)
                // During warm-up nothing is erased. drawing flips once the queue exceeds
                // minTrailSize, and after that each step pushes one entry and pops one, so the
                // queue length stays fixed. Example: brushSize 3 gives minTrailSize 3, so erasing
                // trails the pen by four steps.
                if (drawing) {
                    val points = trail.pollLast()
                    if (points != null)
                        for (point in points)
                            if (point != null)
                                canvas.drawCircle(point.x, point.y, dotRadius, whitePaint)
                } else
                    drawing = trail.size > minTrailSize
            }
        } else when {
            forward -> {
                var i = curInner
                var j = curOuter
                while (i < nextInner) {
                    i += innerStep
                    j += outerStep
                    drawPen(canvas, i, j)
                    if (drawing) {
                        val points = trail.pollLast()
                        if (points != null)
                            for (point in points)
                                if (point != null)
                                    canvas.drawCircle(point.x, point.y, dotRadius, whitePaint)
                    } else
                        drawing = trail.size > minTrailSize
                }
            }
            else -> {
                // Backward case: innerStep is negative, so i counts down toward nextInner, while j
                // moves by outerStep, whose sign follows outerSpeed.
                var i = curInner
                var j = curOuter
                while (i > nextInner) {
                    i += innerStep
                    j += outerStep
                    drawPen(canvas, i, j)
                    if (drawing) {
                        val points = trail.pollLast()
                        if (points != null)
                            for (point in points)
                                if (point != null)
                                    canvas.drawCircle(point.x, point.y, dotRadius, whitePaint)
                    } else
                        drawing = trail.size > minTrailSize
                }
            }
        }

        // The loops can overshoot the targets by up to one step, but the stored angles are the
        // exact targets, so the overshoot does not accumulate.
        innerDegree = nextInner
        outerDegree = nextOuter
    }

    /**
     * Pen i sits at angle innerDegree + outerDegree + i·penAngleStep on the pen circle, so the
     * pens turn with both rotations and keep a fixed spacing.
     */
    private fun drawPen(canvas: Canvas, innerDegree: Double, outerDegree: Double) {
        val cx = centerX + Math.sin(outerDegree) * outerRadius
        val cy = centerY - Math.cos(outerDegree) * outerRadius
        val penBaseDegree = innerDegree + outerDegree

        var x: Float
        var y: Float
        // Every 8th step draws gradient dots; other steps only queue their points.
        val isBoldStyle = ++frameCounter % 8 == 0
        // frameCounter counts drawPen calls, not frames. On a bold step every slot stays null, so
        // when that entry is later polled nothing is erased.
        val points = arrayOfNulls<PointF>(18)
        var aValue: Double
        for (i in paintEnabled.indices) {
            points[i] = null
            if (!paintEnabled[i]) continue
            aValue = penBaseDegree + penAngleStep * i
            x = (cx + Math.sin(aValue) * penRadius).toFloat()
            y = (cy - Math.cos(aValue) * penRadius).toFloat()
            if (isBoldStyle) {
                val c = paintColors[i]
                // The three colors from colorsFor pair with the three gradientStops, fading from
                // the pen color at the center to transparent at brushSize.
                redPaint.shader = RadialGradient(x, y, brushSize, c,
                        gradientStops, Shader.TileMode.CLAMP)
                canvas.drawCircle(x, y, brushSize, redPaint)
            } else
                points[i] = PointF(x, y)
        }
        // One entry is queued per call, bold or not, so the queue advances in step with drawing.
        trail.push(points)
    }

    /**
     * Scales steps by brushSize × 0.05 over an effective radius. Example: brushSize 3, penRadius
     * 50, outerRadius 100, innerSpeed 2 and outerSpeed 1 give innerStep 0.15 / (50 + 50) = 0.0015
     * and outerStep 0.00075, keeping the step ratio equal to the speed ratio.
     */
    private fun updateSpeeds() {
        if (innerSpeed > 0) {
            innerStep = brushSize * 0.05 / (penRadius + outerRadius * outerSpeed / innerSpeed)
            outerStep = innerStep * outerSpeed / innerSpeed
            stationary = false
            forward = true
        } else if (innerSpeed < 0) {
            innerStep = -brushSize * 0.05 / (penRadius + outerRadius * outerSpeed / -innerSpeed)
            outerStep = innerStep * outerSpeed / innerSpeed
            stationary = false
            forward = false
        } else {
            // With zero inner speed only the outer angle advances, by an arc of about brushSize ×
            // 0.05 on the outer orbit per step.
            stationary = true
            innerStep = 0.0
            outerStep = brushSize * 0.05 / outerRadius
        }
        // Truncated to an Int: brushSize 3 and dotRadius 0.3 give 3.
        minTrailSize = (brushSize + dotRadius).toInt()
    }

    fun setTimeScale(timeScale: Float) {
        this.timeScale = timeScale
        // Scales below 1.01 leave speedUp off, so draw uses the real elapsed time. A scale of 2.0
        // turns a 16 ms gap into 32 ms.
        speedUp = this.timeScale >= 1.01f
    }

    fun reset() {
        lastTimeMillis = System.currentTimeMillis()
        trail.clear()
        // Restarts the erase warm-up, so nothing is erased until the queue refills past
        // minTrailSize.
        drawing = false
    }

    /**
     * The time since the previous draw or resume sets how far the angles move, so animation speed
     * does not depend on frame rate.
     */
    fun draw(canvas: Canvas) {
        if (paused) return
        var intervalMillis = System.currentTimeMillis() - lastTimeMillis
        if (speedUp) intervalMillis = (intervalMillis * timeScale).toLong()
        advance(canvas, intervalMillis)
        lastTimeMillis = System.currentTimeMillis()
    }

    /**
     * Reads the saved angles and then zeroes the stored values, so a saved position is restored
     * once unless save runs again.
     */
    fun restore(context: Context) {
        innerDegree = PrefsUtil.getValue("spiro_inner_degree", 0f).toDouble()
        outerDegree = PrefsUtil.getValue("spiro_outer_degree", 0f).toDouble()
        PrefsUtil.putValue("spiro_inner_degree", 0f)
        PrefsUtil.putValue("spiro_outer_degree", 0f)
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        lastTimeMillis = System.currentTimeMillis()
    }

    /**
     * Angles are stored as Float, so a restored angle may differ slightly from the live Double.
     */
    fun save(context: Context) {
        PrefsUtil.putValue("spiro_inner_degree", innerDegree.toFloat())
        PrefsUtil.putValue("spiro_outer_degree", outerDegree.toFloat())
    }

    /**
     * The arrays are kept by reference and shared with pointIterator. Example: paintCount 6 gives
     * penAngleStep π/3, which is 60° between pens.
     */
    fun setPaintConfig(paintCount: Int, paintEnables: BooleanArray, paintColors: Array<IntArray>) {
        paintEnabled = paintEnables
        this.paintColors = paintColors
        penAngleStep = 2 * Math.PI / paintCount
        pointIterator.setPaintEnabled(penAngleStep, paintEnables)
    }

    /**
     * Inputs are degrees per second. They are stored as radians per second to match the
     * millisecond scaling in advance; for example, -18.225 becomes about -0.318.
     */
    fun setSpeeds(innerSpeed: Float, outerSpeed: Float) {
        this.innerSpeed = innerSpeed * Math.PI / 180
        this.outerSpeed = outerSpeed * Math.PI / 180
        updateSpeeds()
    }

    /**
     * i is the pen circle radius and o is its orbit radius. Steps are recomputed because they
     * depend on both radii and on brushSize.
     */
    fun setRadii(i: Float, o: Float, brushSize: Float) {
        outerRadius = o.toDouble()
        penRadius = i.toDouble()
        this.brushSize = brushSize
        dotRadius = brushSize / 10
        pointIterator.setRadii(penRadius, outerRadius)
        updateSpeeds()
    }

    /**
     * Computes the same pen positions as drawPen for the current angles, without drawing. hasNext
     * moves index to the next enabled slot, so call it exactly once before each next; start resets
     * index to -1.
     */
    class PointIterator(private val centerX: Double, private val centerY: Double) : Iterator<SpiroPoint> {
        private var penRadius: Double = 0.toDouble()
        private var outerRadius: Double = 0.toDouble()
        private var enabled = BooleanArray(0)
        private var angularSpeed = 0.0
        private var index: Int = 0
        private var baseAngle: Double = 0.toDouble()
        private var penCenterX: Double = 0.toDouble()
        private var penCenterY: Double = 0.toDouble()
        /**
         * One reused instance that each next overwrites, so callers must copy x and y before
         * advancing.
         */
        private val point = SpiroPoint()

        override operator fun hasNext(): Boolean {
            index++
            while (index < enabled.size) {
                if (enabled[index]) return true
                index++
            }
            return false
        }

        override operator fun next(): SpiroPoint {
            val aValue = baseAngle + index * angularSpeed
            val x = (penCenterX + Math.sin(aValue) * penRadius).toFloat()
            val y = (penCenterY - Math.cos(aValue) * penRadius).toFloat()
            point.set(x, y, index)
            return point
        }

        fun start(innerDegree: Double, outerDegree: Double) {
            penCenterX = centerX + Math.sin(outerDegree) * outerRadius
            penCenterY = centerY - Math.cos(outerDegree) * outerRadius
            baseAngle = innerDegree + outerDegree
            index = -1
        }

        fun setPaintEnabled(angularSpeed: Double, paintEnables: BooleanArray) {
            this.enabled = paintEnables
            this.angularSpeed = angularSpeed
        }

        fun setRadii(innerRadius: Double, outerRadius: Double) {
            this.outerRadius = outerRadius
            this.penRadius = innerRadius
        }
    }

    class SpiroPoint {
        var x: Float = 0.toFloat()
            private set
        var y: Float = 0.toFloat()
            private set
        /**
         * Holds the pen slot index set by PointIterator.next, not a color value.
         */
        var color: Int = 0
            private set

        operator fun set(x: Float, y: Float, color: Int) {
            this.x = x
            this.y = y
            this.color = color
        }
    }

    companion object {

        /**
         * Keeps one array per base color, so repeated calls for the same color return the same
         * array.
         */
        private val colorCache = HashMap<Int, IntArray>(8)

        fun colorsFor(index: Int): IntArray {
            val color = StyleCatalog.fromIndex(index).color

            var colors: IntArray? = colorCache[color]
            if (colors == null) {

                // Keeps the RGB and replaces the alpha with 0x88, 0x44 and 0, matching the three
                // gradientStops from the center outward.
                colors = IntArray(3)
                colors[0] = color and 0x00ffffff or 0x88000000.toInt()
                colors[1] = color and 0x00ffffff or 0x44000000
                colors[2] = color and 0x00ffffff or 0

                colorCache.put(color, colors)
            }
            return colors
        }
    }

}
