/*
 * Exposes NumberBase's double and float conversion helpers as JVM static methods on one object by
 * delegating each call.
 */
package app.numeric

object NumberConverter : NumberBase() {

    @JvmStatic
    fun doubleToInt(value: Double): Int {
        return NumberBase.doubleToInt(value)
    }

    @JvmStatic
    fun floatToInt(value: Float): Int {
        return NumberBase.floatToInt(value)
    }

    @JvmStatic
    fun doubleToLong(value: Double): Long {
        return NumberBase.doubleToLong(value)
    }

}
