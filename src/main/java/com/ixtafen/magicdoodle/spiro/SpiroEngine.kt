/*
 * Runs an idle drawing game in which earnings grow with elapsed time and are turned into a balance
 * that pays for paints, merges, canvas and marker upgrades. Earnings are never stored as a running
 * total: the amount is always (now − lastTickTime) × effective rate ÷ 1,000,000, so every change
 * of rate first rebases lastTickTime so that the amount already earned stays the same. Press and
 * release calls animate a speed multiplier, and the extra it earns is kept in accumulatedTime
 * until it is folded back into lastTickTime. Paint levels are packed into two persisted longs.
 * After any change to the paint counts, recalcIncome and recalcCaps derive the rate, prices and
 * limits again.
 */
package com.ixtafen.magicdoodle.spiro

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import com.ixtafen.event.EwEventSDK
import com.ixtafen.shared_preferences.SpFacade
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.util.ShuffleUtils
import app.device.AppSettings
import java.util.HashMap
import kotlin.math.absoluteValue

/**
 * The Spirograph engine.
 * 
 * It manages the game state and economy.
 */
class SpiroEngine(
    private val context: Context,
    private val listener: SpiroListener,
    private var paintingChangeListener: SpiroCallback
) {
    /**
     * Kept so a new scale animation can cancel the one still running.
     */
    private var animator: ValueAnimator? = null
    private var lastUpdateTime: Long = 0
    /**
     * True from a press until an animation ends near scale 1; while set, tick and sellArt add the
     * extra scaled earnings.
     */
    private var interacting = false
    private var pressActive = false
    /**
     * Multiplier requested by each held press, keyed by tag; the largest one drives the scale.
     */
    private var activeTags = HashMap<String, Float>(4)
    /**
     * Speed multiplier currently shown, moved by animateScale; 1 means no boost.
     */
    private var animatedScale = 1f
    private var pressCount = 0
    /**
     * Milliseconds the "press" tag was held since the last sale.
     */
    private var pressDuration: Long = 0
    private var lastPressTime: Long = 0
    
    // Core values
    /** Base income rate; elapsed milliseconds times this, divided by 1000000, is the earned amount. */
    private var incomeRate: Long = 0
    /** Extra income rate from the current speed multiplier. */
    private var scaleDelta: Long = 0
    
    /**
     * Number of paint slots the current canvas level opens; buying, merging and hasLockedPaint
     * look only at slots below this.
     */
    private var penCount = 3
    private var zoomed = false
    /**
     * Whole-number zoom factors; they multiply the rate only while zoomed is true.
     */
    private var zoomX: Long = 1
    private var zoomY: Long = 1
    
    /** Highest canvas level that can currently be unlocked. */
    private var maxCanvasLevel = 1
    
    /**
     * Per-slot paint state, 18 slots indexed alike, filled from storage by loadPaints.
     */
    val paintUnlocked = BooleanArray(18)
    val paintLevels = IntArray(18) { 1 }
    val paintColors = Array(18) { IntArray(0) }

    /**
     * How many slots sit at each level, so index 0 counts locked slots. Income and caps are
     * derived from this array.
     */
    private val paintCounts = IntArray(10)
    /**
     * Price of buying one new paint, taken from countLevel by recalcCaps.
     */
    private var countCap = 10

    // Values persisted to storage

    /** Current marker level, multiplying the income. */
    private val incomeLevel = SpValue(context, "spiro_income_level", 1)
    /** Current canvas level. */
    private val canvasLevel = SpValue(context, "spiro_canvas_level", 1)
    /**
     * Also used as the price of a paid merge.
     */
    var speedCap = 100
        private set
    /**
     * Raw earnings saved by collectArtPrice so that init can restore the same progress.
     */
    private val artPrice = SpValue(context, "spiro_art_price", 0L)
    val balanceValue = SpValue(context, "spiro_balance", 0)
    private var idle = false
    /**
     * Time at which the caller should tick again; each animation frame sets it to 0.
     */
    var nextTickTime = 0L
        private set

    /**
     * Last value sent to onRunningChanged, so the listener is called only when it flips.
     */
    private var overThreshold = false
    /**
     * Extra raw earnings from the speed multiplier, summed per animation frame.
     */
    private var accumulatedTime: Long = 0
    /**
     * Anchor time: raw earnings are measured from here.
     */
    private var lastTickTime = 0L
    private var idleStartTime = 0L

    init {
        loadPaints()
        recalcIncome()
        // Places the anchor so that the saved raw earnings are already elapsed at the new rate.
        lastTickTime = System.currentTimeMillis() - artPrice.value / effectiveRate()
        penCount = SpiroCanvas.levels[canvasLevel.value - 1].penCount
        recalcCaps()
    }

    /**
     * Example: incomeRate 2000 with zoomX 2 and zoomY 3 gives 12000. When not zoomed it is just
     * incomeRate.
     */
    private fun effectiveRate() = if (zoomed) incomeRate * zoomX * zoomY else incomeRate

    private fun loadPaints() {
        val paintLevelsSerialized = SpFacade.getLong(context, "spiro_paints_level", 1)
        val paintLevelsHigh = SpFacade.getLong(context, "spiro_paints_level_high", 0)
        for (i in 0 until 18) {
            // Each paint takes 3 bits, so 18 paints fill 54 bits, and bit i of the second value
            // adds 8, so a level is 0..9. Paint 2 sits in bits 6-8 and bit 2. Level 0 means locked.
            val level = (paintLevelsSerialized shr i * 3 and 7L).toInt() or ((paintLevelsHigh shr i and 1L).toInt() shl 3)
            paintCounts[level]++
            paintLevels[i] = level
            paintColors[i] = PaintingHelper.colorsFor(level)
            paintUnlocked[i] = level > 0
        }
    }

    /**
     * Inverse of loadPaints: the low three bits of each level go into the first long and bit 3
     * into the second. For example, level 9 at slot 2 puts 1 in bits 6-8 and sets bit 2 of the
     * high long.
     */
    private fun savePaints() {
        var paintLevelsSerialized = 0L
        var paintLevelsHigh = 0L
        for (i in 0 until 18) {
            val level = paintLevels[i]
            paintLevelsSerialized = paintLevelsSerialized or ((level and 7).toLong() shl i*3)
            paintLevelsHigh = paintLevelsHigh or ((level shr 3).toLong() shl i)
        }
        SpFacade.setLong(context, "spiro_paints_level", paintLevelsSerialized)
        SpFacade.setLong(context, "spiro_paints_level_high", paintLevelsHigh)
    }

    /**
     * Weights level i by 3^(i−1), so merging three paints into one keeps the weighted sum.
     * Example: two level-1 paints plus one level-2 paint give 2 + 3 = 5; with marker level 2 that
     * is 10, and incomeRate becomes 2000.
     */
    private fun recalcIncome() {
        var incomePaintCount = 0
        var weight = 1
        for (i in 1 until paintCounts.size) {
            val count = paintCounts[i]
            if (count > 0) {
                incomePaintCount += count * weight
            }
            weight *= 3
        }
        val income = incomePaintCount * incomeLevel.value

        val now = System.currentTimeMillis()
        // Earnings are measured with the old rate before incomeRate changes, and the anchor is
        // then rebased with the new rate.
        val nowTime =  (now - lastTickTime) * effectiveRate()
        incomeRate = (income * 200).toLong()
        lastTickTime = now - nowTime / effectiveRate()
    }

    /**
     * Derives three limits from the paint counts. itemCount is the same weighted sum recalcIncome
     * uses and indexes countLevel. speedIndex comes only from the highest level present, using the
     * weights 0, 1, 4, 13… Example: a single level-2 paint gives speedIndex 1, so speedCap is 300.
     */
    private fun recalcCaps() {
        var itemCount = 0
        var weight = 1
        var mergeWeight = 0
        var speedIndex = 0
        for (i in 1 until paintCounts.size) {
            val count = paintCounts[i]
            if (count > 0) {
                itemCount += weight * count
                speedIndex = mergeWeight * count
            }
            weight *= 3
            mergeWeight = mergeWeight * 3 + 1
        }
        // Index of the last threshold reached
        var markerLevel = 0
        var i = 0
        // Since the thresholds do not fall, this finds the last index that itemCount reaches:
        // below 24 that is 8, so maxCanvasLevel is 9; at 24 or more it is 10.
        while (i < markerThreshold.size && itemCount >= markerThreshold[i]) {
            markerLevel = i
            i++
        }
        maxCanvasLevel = markerLevel + 1
        // Example: itemCount 2 gives a price of 160; 17 or more gives 10000.
        countCap = if (itemCount < countLevel.size) {
            countLevel[itemCount]
        } else {
            10000
        }
        speedCap = if (speedIndex < speedLevel.size) {
            speedLevel[speedIndex]
        } else {
            1000
        }
    }

    /**
     * Animates the speed multiplier changes after interactions.
     */
    private fun animateScale(cur: Float) {
        // Starts from the shown scale, so an interrupted animation carries on smoothly from where
        // it stopped.
        val from = animatedScale
        animator?.run {
            if (isRunning) cancel()
        }
        animator = ValueAnimator.ofFloat(from, cur).apply {
            addUpdateListener { animation ->
                animatedScale = animation.animatedValue as Float
                val sd = animatedScale - 1f
                // Each frame adds the extra rate times the milliseconds since the last frame to
                // accumulatedTime.
                scaleDelta =  (effectiveRate() * sd).toLong()
                val now = System.currentTimeMillis()
                accumulatedTime += (now - lastUpdateTime) * scaleDelta
                lastUpdateTime = now
                nextTickTime = 0
                listener.onBalanceChanged(displayedIncome)
                // Reports a scale of 5 as progress 1.0.
                listener.onProgress(sd / 4)
                paintingChangeListener.setTimeScale(if (zoomed) animatedScale * zoomY else animatedScale)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {
                    if (scaleDelta <= 100) {
                        lastUpdateTime = System.currentTimeMillis()
                    }
                }
                override fun onAnimationEnd(animator: Animator) {
                    // Only when the scale has come back near 1: the accumulated extra is moved
                    // into the anchor by pulling lastTickTime earlier, and interaction ends.
                    if (scaleDelta < 100) {
                        listener.onIdleEnd()
                        interacting = false
                        lastTickTime -= accumulatedTime / effectiveRate()
                        accumulatedTime = 0
                    }
                }
            })
            // At most two seconds
            duration = ((from - cur).absoluteValue.coerceAtMost(2f) * 1000).toLong()
            start()
        }
    }

    /**
     * Game loop heartbeat.
     */
    fun tick(tickPeriod: Int) {
        val now = System.currentTimeMillis()
        // Raw earnings including the boost still being accumulated, computed the same way as in
        // sellArt.
        var nowTime =  (now - lastTickTime) * effectiveRate()
        if (interacting) {
            nowTime += accumulatedTime + scaleDelta * (now - lastUpdateTime)
        }
        // Roughly, ten seconds of earnings at the current rate have piled up.
        val overThreshold = nowTime / 10000 >= effectiveRate()
        if (overThreshold != this.overThreshold) {
            this.overThreshold = overThreshold
            listener.onRunningChanged(overThreshold)
        }

        val amount = (nowTime / 1000000).toInt()
        // This is 0 until the amount reaches 1000, and 1 after that.
        val price = (amount / 1000).coerceAtMost(1)
        listener.onTick(amount, if (tickPeriod > 1) amount * tickPeriod else null)
        // tickPeriod must be at least 1. A larger tickPeriod shortens the interval between ticks.
        nextTickTime = now + price * 1000000L / tickPeriod / (scaleDelta + effectiveRate())
    }

    /**
     * Collects the sale price of the current art piece.
     */
    fun collectArtPrice() {
        // Raw earnings, not yet divided into units, so init can divide them by the rate again.
        val nowTime =  (System.currentTimeMillis() - lastTickTime) * effectiveRate()
        artPrice.value = nowTime
    }

    fun startIdle() {
        idle = true
        idleStartTime = System.currentTimeMillis()
    }

    fun stopIdle() {
        idle = false
        val now = System.currentTimeMillis()
    }

    /**
     * Sells the current art piece, adding its price times the given multiplier to the balance.
     */
    fun sellArt(multiplier: Int) {
        // Brings the boost and the open press time up to date first, so the sale counts everything
        // earned up to now and the press time keeps counting from now.
        val now = System.currentTimeMillis()
        var nowTime =  (now - lastTickTime) * effectiveRate()
        if (interacting) {
            nowTime += accumulatedTime + scaleDelta * (now - lastUpdateTime)

            accumulatedTime = 0
            lastUpdateTime = System.currentTimeMillis()
            if (pressActive)
                pressDuration += now - lastPressTime
            lastPressTime = now

        }

        // The amount is truncated to whole units before the multiplier is applied.
        val priceDelta = (nowTime / 1000000).toInt() * multiplier
        EwEventSDK.getEventPlatform().logEvent(context, "counting", mapOf(
            "target_key" to "Acc",
            "amount" to AppSettings.pressCount,
            "time_cost" to "%.2f".format(pressDuration / 1000f)
        ))
        // The anchor restarts at now and the saved art price is cleared, so the next piece earns
        // from zero.
        lastTickTime = now
        balanceValue.value += priceDelta
        artPrice.value = 0
        pressCount = 0
        pressDuration = 0
        paintingChangeListener.redraw()
    }

    /**
     * Rebases the anchor so that a zoom change does not change what has been earned. The factor is
     * truncated, so 2.7 becomes 2. Only the Y factor changes the drawing speed.
     */
    fun setZoom(zoom: Float, isY: Boolean) {
        val now = System.currentTimeMillis()
        val earn =  (now - lastTickTime) * effectiveRate()
        zoomed = true
        when {
            isY -> zoomY = zoom.toLong()
            else -> zoomX = zoom.toLong()
        }
        lastTickTime = now - earn / effectiveRate()
        val sd = animatedScale - 1f
        scaleDelta =  (effectiveRate() * sd).toLong()
        listener.onBalanceChanged(displayedIncome)
        if (isY) paintingChangeListener.setTimeScale(zoomY * animatedScale)
    }

    /**
     * Drops both zoom factors back to 1 with the same rebasing, then animates the multiplier back
     * to 1.
     */
    fun resetZoom() {
        val now = System.currentTimeMillis()
        val earn =  (now - lastTickTime) * effectiveRate()
        zoomed = false
        zoomY = 1
        zoomX = 1
        lastTickTime = now - earn / effectiveRate()
        val sd = animatedScale - 1f
        scaleDelta =  (effectiveRate() * sd).toLong()
        listener.onBalanceChanged(displayedIncome)
        paintingChangeListener.setTimeScale(animatedScale)
        animateScale(1f)
    }

    /**
     * Handles the press of the finger for time-scaling.
     */
    fun onPress(tag: String, cur: Float) {
        // Only the "press" tag counts toward pressCount and pressDuration.
        if (tag == "press") {
            pressCount++
        }
        lastPressTime = System.currentTimeMillis()
        // If a held press already asks for at least this much, the tag is only recorded and the
        // scale stays as it is.
        for ((_, v) in activeTags) {
            if (v >= cur) {
                activeTags[tag] = cur
                return
            }
        }
        activeTags[tag] = cur
        interacting = true
        pressActive = true
        animateScale(cur)
        listener.onChanged()
    }

    /**
     * Handles the release of the finger.
     */
    fun onRelease(tag: String) {
        // Unknown tags are ignored. Example: with a=2 and b=3 held, releasing b finds a maximum of
        // 2, which is below 3, so the scale animates down to 2.
        val has = activeTags.remove(tag) ?: return
        var max = 1f
        for ((_, v) in activeTags) {
            max = max.coerceAtLeast(v)
        }
        val now = System.currentTimeMillis()
        if (tag == "press") {
            pressDuration +=  now - lastPressTime
            pressActive = false
        }
        lastPressTime = now
        // A remaining press at least as strong as the released one keeps the current scale.
        if (max >= has) return
        animateScale(max)
    }

    /**
     * Merges 3 paints of the same tier into one of a higher tier.
     */
    fun mergePaints(free: Boolean): Int {
        // Tries the highest level first and returns the new level; it returns −1 when a paid merge
        // cannot be afforded and −2 when no level holds three paints.
        val pCount = paintCounts.size
        for (i in pCount - 1 downTo 1) {
            if (paintCounts[i] < 3) continue
            if (!free && balanceValue.value < speedCap) {
                return -1
            }
            if (!free) {
                balanceValue.value -= speedCap
            }
            // Among the first penCount slots in random order, the first two matches at this level
            // are cleared and the third is raised one level.
            val buyIndexes = ShuffleUtils.shuffledIndices(penCount, System.currentTimeMillis())
            var k = 0
            for (j in buyIndexes) {
                if (!paintUnlocked[j]) continue
                val level = paintLevels[j]
                if (level != i) continue
                k++
                if (k == 3) {
                    paintLevels[j] = level + 1
                    paintColors[j] = PaintingHelper.colorsFor(level + 1)
                } else {
                    paintLevels[j] = 0
                    paintUnlocked[j] = false
                }
                if (k < 3) continue
                paintCounts[level] -= 3
                paintCounts[i + 1]++
                savePaints()
                recalcIncome()
                recalcCaps()
                // Notifies only when the new level is the first of its kind, is not the top index,
                // and no higher level holds any paint.
                if (paintCounts[i + 1] == 1
                    && i + 1 < pCount - 1) {
                    var flag = true
                    for (l in i + 2 until pCount) {
                        if (paintCounts[l] <= 0) continue
                        flag = false
                        break
                    }
                    if (flag) {
                        listener.onPaintMerged(i + 1)
                    }
                }
                return i + 1
            }
        }
        return -2
    }

    /**
     * Upgrades the canvas size, adding more pens.
     */
    fun upgradeCanvas(free: Boolean): Int {
        // It returns −2 when the canvas limit from recalcCaps is reached and −1 when the balance
        // is too low; otherwise it returns the new level.
        if (canvasLevel.value >= maxCanvasLevel) return -2
        if (!free) {
            val price = getCanvasPrice()
            if (balanceValue.value < price) {
                return -1
            }
            balanceValue.value -= price
        }
        canvasLevel.value++
        penCount = SpiroCanvas.levels[canvasLevel.value - 1].penCount
        recalcCaps()
        paintingChangeListener.setPaintCount(canvasLevel.value)
        return canvasLevel.value
    }

    /**
    * Upgrades the marker, raising the income level.
    */
    fun upgradeMarker(free: Boolean): Boolean {
        // Reads the entry at index canvasLevel, clamped to the last entry; its markerCount caps
        // incomeLevel.
        val canvas = SpiroCanvas.levels[canvasLevel.value.coerceAtMost(SpiroCanvas.levels.size - 1)]
        if (incomeLevel.value >= canvas.markerCount) {
            return false
        }
        if (!free) {
            val price = getMarkerPrice()
            if (balanceValue.value < price) {
                return false
            }
            balanceValue.value -= price
        }
        incomeLevel.value++
        recalcIncome()
        recalcCaps()
        paintingChangeListener.setSpeed(incomeLevel.value)
        return true
    }

    fun getCurrentCanvas(): SpiroCanvas {
        return SpiroCanvas.levels[canvasLevel.value - 1]
    }

    fun getMarkerPrice(): Int {
        // Example: marker level 1 costs 60; level 11 and above cost 24000.
        return markerPrices[incomeLevel.value.coerceAtMost(markerPrices.size - 1)]
    }

    fun getCanvasPrice(): Int {
        return SpiroCanvas.levels[
                canvasLevel.value.coerceAtMost(
                        SpiroCanvas.levels.size - 1)].price
    }

    /**
     * Buys a new paint color.
     */
    fun buyPaint(free: Boolean): Boolean {
        // Unlocks the first locked slot in a random order of the first penCount slots, at the
        // price countCap; it returns false when none is locked or the balance is too low.
        val buyIndexes = ShuffleUtils.shuffledIndices(penCount, System.currentTimeMillis())
        for (j in buyIndexes) {
            if (paintUnlocked[j]) continue
            if (!free) {
                if (balanceValue.value < countCap) {
                    return false
                }
                balanceValue.value -= countCap
            }
            paintUnlocked[j] = true
            paintLevels[j] = 1
            paintColors[j] = PaintingHelper.colorsFor(1)
            paintCounts[1]++
            savePaints()
            recalcIncome()
            recalcCaps()
            return true
        }
        return false
    }

    val incomeLevelValue: SpValue<Int>
        get() = incomeLevel
    val isIdle: Boolean
        get() = idle
    val penCount2: Int
        get() = penCount

    val balance: Int
        get() = balanceValue.value
    val displayedIncome: Int
        get() {
            // The boost counts only while interacting.
            val delta = if (interacting) scaleDelta else 0L
            return (effectiveRate() + delta).toInt()
        }

    val incomeText: String
        get() {
            // Example: rate 2000 at marker level 1 shows "2.0"; 150000 shows "150".
            val income = effectiveRate().toInt() / incomeLevel.value
            return if (income < 100000) {
                "%.1f".format(income / 1000f)
            } else {
                "${income / 1000}"
            }
        }

    @get:JvmName("hasLockedPaint") val hasLockedPaint: Boolean
        get() = (0 until penCount).any { !paintUnlocked[it] }

    /**
     * True if some level holds three paints, which is the condition mergePaints needs.
     */
    @get:JvmName("hasMergeablePaints") val hasMergeablePaints: Boolean
        get() {
            for (i in 1 until paintCounts.size) {
                if (paintCounts[i] >= 3) return true
            }
            return false
        }

    @get:JvmName("hasMoreCanvases") val hasMoreCanvases: Boolean
        get() = canvasLevel.value < maxCanvasLevel
    @get:JvmName("hasMoreMarkers") val hasMoreMarkers: Boolean
        get() = incomeLevel.value < SpiroCanvas.levels[
                canvasLevel.value.coerceAtMost(
                        SpiroCanvas.levels.size - 1)
            ].markerCount
    @get:JvmName("getCountCap") val countCapValue: Int
        get() {
            return countCap
        }

    companion object {
        /**
         * Price of a new paint, indexed by the weighted paint count.
         */
        private val countLevel = intArrayOf(0, 10, 160, 600, 900, 1360, 1780, 2000, 2500, 3000, 3500, 4000, 5000, 6000, 7000, 8000, 9000)
        /**
         * Price of a merge, indexed by speedIndex.
         */
        private val speedLevel = intArrayOf(100, 300, 400, 600, 800)
        private val markerThreshold = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 24)
        /**
         * Marker upgrade prices, indexed by the current marker level.
         */
        private val markerPrices = intArrayOf(0, 60, 120, 750, 1500, 2100, 4500, 6000,
                9000, 13000, 18000, 24000)
    }
}
