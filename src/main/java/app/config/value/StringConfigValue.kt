/*
 * Holds one config item as raw text and parses it on demand into each primitive type. A static
 * source with null or empty text yields the type's zero value without parsing. Other text is
 * trimmed and parsed, and parse failures are rethrown as IllegalArgumentException naming the value
 * and target type. readSource reports its own source field, set at construction or by
 * updateSource.
 */
package app.config.value

import com.ixtafen.config.EwConfigSDK

/**
 * @Description 字符串类型的配置项。
 */
class StringConfigValue : OverridableConfigValue {
    private val value: String?
    private var source2: EwConfigSDK.ValueSource

    /**
     * @param source 该配置项的来源。
     * @param valueStr 该配置项的原始数据。
     */
    constructor(source: EwConfigSDK.ValueSource, valueStr: String?) : this(source, valueStr, null)


    /**
     * @param source 该配置项的来源。
     * @param valueStr 该配置项的原始数据。
     * @param @Nullable defaultValData 您可以指定一个默认值，当 `valueStr` 为空时，将使用该默认值。
     */
    constructor(source: EwConfigSDK.ValueSource, valueStr: String?, defaultValData: String?) {
        source2 = source
        // The default is used only when the raw text is null or empty and a default exists: ("",
        // "5") stores "5", while (null, null) stores null.
        value = if (valueStr.isNullOrEmpty() && defaultValData != null) defaultValData else valueStr
    }

    /**
     * Read methods run only without an override, so getString here yields readString's result, and
     * a null value becomes "" before trimming.
     */
    private fun trimmedValue() = getString().trim()


    override fun readBoolean(): Boolean {
        // Static items with no text read as false. A static item with text, or any other source,
        // is parsed.
        if (source2 == EwConfigSDK.ValueSource.STATIC && value.isNullOrEmpty()) {
            return false
        }
        val src = trimmedValue()
        try {
            // Only "true" in any letter case gives true; "yes" or "1" read as false.
            return src.toBoolean()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", src, "boolean"),
                e
            )
        }
    }

    override fun readDouble(): Double {
        if (source2 == EwConfigSDK.ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0.0
        }
        val src = trimmedValue()
        try {
            return src.toDouble()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", src, "double"),
                e
            )
        }
    }

    override fun readFloat(): Float {
        if (source2 == EwConfigSDK.ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0f
        }
        val src = trimmedValue()
        try {
            return src.toFloat()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", src, "float"),
                e
            )
        }
    }

    override fun readInt(): Int {
        if (source2 == EwConfigSDK.ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0
        }
        val src = trimmedValue()
        try {
            // For example, " 42 " trims to "42" and reads as 42, while "4.2" or "3000000000" makes
            // toInt fail and surfaces as IllegalArgumentException.
            return src.toInt()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", src, "int"),
                e
            )
        }
    }

    override fun readLong(): Long {
        if (source2 == EwConfigSDK.ValueSource.STATIC && value.isNullOrEmpty()) {
            return 0
        }
        val src = trimmedValue()
        try {
            return src.toLong()
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", src, "long"),
                e
            )
        }
    }

    override fun readString(): String {
        if (source2 == EwConfigSDK.ValueSource.STATIC && value.isNullOrEmpty()) {
            return ""
        }
        // A null value from a non-static source reads as an empty string.
        return value ?: ""
    }

    override fun readSource(): EwConfigSDK.ValueSource {
        return source2
    }

    /** @see ConfigValue.toString
     */
    override fun toString(): String {
        return getString()
    }

    /**
     * Changes only the source this value reports, not the source that OverridableConfigValue gives
     * to new overrides.
     */
    fun updateSource(source: EwConfigSDK.ValueSource) {
        source2 = source
    }

    companion object
}
