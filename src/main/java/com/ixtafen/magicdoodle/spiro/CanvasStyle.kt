/*
 * Describes a spirograph motion preset: cycleTime sets the outer rotation rate and innerSpeedRatio
 * scales it for the inner rotation, and the companion holds eight fixed presets.
 * SpiroTicker.setStyle passes innerSpeed and degreesPerCycle to PaintingHelper.setSpeeds, which
 * treats them as degrees per second.
 */
package com.ixtafen.magicdoodle.spiro

class CanvasStyle(private val cycleTime: Float, private val innerSpeedRatio: Float, innerRadiusRatio: Float) {
    var innerRadiusRatio: Float = 0.toFloat()
        private set

    /**
     * Example: style2 gives 22.5 × -0.81 = -18.225, a negative rate that makes PaintingHelper step
     * its angles backward.
     */
    val innerSpeed: Float
        get() = degreesPerCycle * innerSpeedRatio

    val degreesPerCycle: Float
        get() = 360f / cycleTime

    init {
        this.innerRadiusRatio = innerRadiusRatio
    }

    companion object {

        val style1: CanvasStyle
        val style2: CanvasStyle
        val style3: CanvasStyle
        val style4: CanvasStyle
        val style5: CanvasStyle
        val style6: CanvasStyle
        val style7: CanvasStyle
        val style8 : CanvasStyle

        init {
            style1 = CanvasStyle(10f, -2.52f, 0.5f)
            style2 = CanvasStyle(16f, -0.81f, 1.0f)
            style3 = CanvasStyle(16f, -2.61f, 0.5f)
            style4 = CanvasStyle(16f, -3.41f, 1.0f)
            style5 = CanvasStyle(16f, -3.52f, 0.5f)
            style6 = CanvasStyle(16f, -1.113f, 1.8f)
            style7 = CanvasStyle(16f, 1.26f, 0.5f)
            style8 = CanvasStyle(16f, 4.52f, 0.5f)
        }
    }
}
