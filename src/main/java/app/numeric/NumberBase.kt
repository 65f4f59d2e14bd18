package app.numeric

import kotlin.math.roundToInt

/**
 * Number conversions: the plain ones drop the fraction, roundToInt rounds to the nearest.
 */
open class NumberBase {

    fun roundToInt(value: Float): Int = value.roundToInt()

    companion object {
        fun doubleToInt(value: Double): Int = value.toInt()

        fun floatToInt(value: Float): Int = value.toInt()

        fun doubleToLong(value: Double): Long = value.toLong()
    }
}

fun Float.floatToInt(): Int = NumberConverter.floatToInt(this)
