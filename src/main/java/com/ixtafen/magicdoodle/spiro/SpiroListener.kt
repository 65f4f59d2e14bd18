package com.ixtafen.magicdoodle.spiro

/**
 * Interface for game events like tick, balance changes, etc.
 */
interface SpiroListener {
    /**
     * autoAmount is null unless the tick multiplier exceeds one.
     */
    fun onTick(currentAmount: Int, autoAmount: Int?)
    fun onProgress(deltaScale: Float)
    fun onChanged()
    fun onRunningChanged(running: Boolean)
    fun onBalanceChanged(value: Int)
    fun onIdleEnd()
    fun onPaintMerged(level: Int)
}
