/*
 * Defines ten canvas tiers, each with a canvas size, pen count, line width, marker count and
 * price; levels holds them in order from LEVEL_1 to LEVEL_10.
 */
package com.ixtafen.magicdoodle.spiro

enum class SpiroCanvas(
        val canvasSize: Int,
        val penCount: Int,
        val lineWidth: Int,
        val markerCount: Int,
        val price: Int) {

    /**
     * canvasSize grows about 1.4 times per level, e.g. 140*1.4 = 196.
     */
    LEVEL_1(100, 4, 100, 3, 0),
    LEVEL_2(140, 6, 84, 4, 400),
    LEVEL_3(196, 8, 71, 5, 1000),
    LEVEL_4(275, 10, 60, 6, 2200),
    LEVEL_5(385, 12, 51, 7, 4500),
    LEVEL_6(538, 14, 43, 8, 8250),
    LEVEL_7(753, 16, 36, 9, 12000),
    /**
     * Pen count and line width stop changing from here on.
     */
    LEVEL_8(1054, 18, 30, 10, 16000),
    LEVEL_9(1476, 18, 30, 11, 22000),
    LEVEL_10(2066, 18, 30, 12, 30000);

    companion object {
        val levels = arrayOf(LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10)
    }
}
