/*
 * Runs a background render loop that draws a SpiroView frame about every 16 ms and, once
 * SpiroEngine's nextTickTime has passed, posts the engine's tick to the main thread. The ticker
 * owns the SpiroEngine and implements SpiroCallback, so the engine can forward time scale, icon,
 * redraw and pen-count changes to the view and the PaintingHelper. The renderer is set only by
 * setDrawArea, so renderer calls made before that do nothing. pause puts the engine idle, which
 * parks the loop in one-second sleeps until resume.
 */
package com.ixtafen.magicdoodle.spiro

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class SpiroTicker(activity: Activity, private val spiroView: SpiroView, incomeListener: SpiroListener) : Runnable, SpiroCallback {
    /**
     * Volatile, so a write from the thread calling stop is seen by the loop thread.
     */
    @Volatile private var stopRequested: Boolean = false
    private var renderer: PaintingHelper? = null
    val incomeHelper: SpiroEngine
    private var tickPeriod = 1
    private val handler = Handler(Looper.getMainLooper())

    init {
        this.incomeHelper = SpiroEngine(activity, incomeListener, this)
        spiroView.setIncomeHelper(incomeHelper)
    }

    private fun postIncome(ticker: SpiroTicker) {
        ticker.incomeHelper.tick(ticker.tickPeriod)
    }

    override fun setTimeScale(timeScale: Float) {
        renderer?.setTimeScale(timeScale)
    }

    override fun setSpeed(speedIndex: Int) {
        spiroView.initIcons(speedIndex)
    }

    override fun redraw() {
        spiroView.clearPainting()
    }

    override fun setPaintCount(paintCount: Int) {
        renderer?.setPaintConfig(incomeHelper.penCount2, incomeHelper.paintUnlocked, incomeHelper.paintColors)
        spiroView.rescaleArt(paintCount)
    }

    fun pause() {
        incomeHelper.startIdle()
        renderer?.pause()
    }

    fun resume() {
        // Acts only while the engine is idle, so a resume without a prior pause does nothing.
        if (incomeHelper.isIdle) {
            renderer?.resume()
            incomeHelper.stopIdle()
            spiroView.drawFrame()
        }
    }

    fun setDrawArea(rect: Rect) {
        spiroView.setDrawArea(rect)
        renderer = spiroView.paintingHelper
    }

    fun setStyle(style: CanvasStyle, redraw: Boolean) {
        renderer?.setSpeeds(style.innerSpeed, style.degreesPerCycle)
        spiroView.curStyle = style
        if (redraw) {
            spiroView.drawSpiroLayers()
            spiroView.clearPainting()
        }
    }

    fun start() {
        Thread(this).start()
    }

    fun stop() {
        spiroView.saveArt()
        // Setting stopRequested ends the loop in run().
        stopRequested = true
    }

    override fun run() {

        var t: Long
        while (!stopRequested) {
            t = System.currentTimeMillis()

            spiroView.drawFrame()

            if (t >= incomeHelper.nextTickTime)
                // The tick runs on the main looper, not on this render thread.
                handler.post { postIncome(this@SpiroTicker) }

            t = System.currentTimeMillis() - t

            // Keep a frame period of about 16 ms
            if ((t / 16).toInt() + 1 <= 1)
                // Sleeps only when a frame took under 16 ms; for example, a 5 ms frame sleeps 11
                // ms, and slower frames go straight to the next one.
                SystemClock.sleep(16 - t)
            while (incomeHelper.isIdle && !stopRequested)
                SystemClock.sleep(1000)
        }
    }
}
