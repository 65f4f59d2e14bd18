/*
 * Hooks SpiroTicker implements and hands to SpiroEngine to change drawing state.
 */
package com.ixtafen.magicdoodle.spiro

interface SpiroCallback {
    fun setTimeScale(timeScale: Float)

    fun setSpeed(speed: Int)

    fun redraw()

    fun setPaintCount(count: Int)
}
