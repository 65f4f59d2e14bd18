package app.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * @Description ConfigValue 表示远端配置的单个配置项。
 *
 *
 * 该类定义了获取配置项的值的一些便捷方法。
 */
abstract class ConfigValue {

    /**
     * @return 返回的是布尔值，如果值来源于来源是[.STATIC]，返回默认值false。
     */
    abstract fun getBoolean(): Boolean

    /** @return 返回的是浮点数，如果值来源于来源是[.STATIC]，返回默认值0.0。 */
    abstract fun getDouble(): Double

    abstract fun getFloat(): Float

    /** @return 返回的是整形，如果值来源于来源是[.STATIC]，返回默认值0。 */
    abstract fun getInt(): Int

    /** @see ConfigValue.getInt
     */
    abstract fun getLong(): Long

    /**
     * @return 返回的是字符串，如果值来源于来源是[.STATIC]，返回默认值空字符串("")，而不是null
     */
    abstract fun getString(): String

    /**
     * @return 返回此配置项的来源，查看来源枚举详细
     */
    abstract fun getSource(): EwConfigSDK.ValueSource

    /** @see ConfigValue.setValue
     */
    abstract fun setBooleanValue(value: Boolean): Boolean

    abstract fun setValue(value: String): Boolean

    override fun toString(): String {
        return getString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        if (other !is ConfigValue) {
            return false
        }
        // Equality looks only at the string form, so values of different subclasses or sources
        // with the same text are equal.
        return getString() == other.getString()
    }

    /**
     * The hash depends only on the string form, matching equals.
     */
    override fun hashCode(): Int {
        return getString().hashCode()
    }

    companion object
}
