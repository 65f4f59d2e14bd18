/*
 * Lets a config value be replaced by a string override. Every public getter returns the override's
 * value when one is attached and otherwise falls back to the subclass's read methods. Overrides
 * are accepted only after setOverridable(true) and carry the source last given to setSource.
 * detachOverride removes the override and hands it back.
 */
package app.config.value

import com.ixtafen.config.EwConfigSDK

abstract class OverridableConfigValue : ConfigValue() {
    private var overridable = false
    private var overrideValue: OverridableConfigValue? = null
    private var source: EwConfigSDK.ValueSource = EwConfigSDK.ValueSource.LOCAL_SAVED
    /**
     * The getters return non-null values, so the read method runs only when no override is
     * attached.
     */
    final override fun getBoolean(): Boolean = overrideValue?.getBoolean() ?: readBoolean()

    final override fun getDouble(): Double = overrideValue?.getDouble() ?: readDouble()

    final override fun getFloat(): Float = overrideValue?.getFloat() ?: readFloat()

    final override fun getInt(): Int = overrideValue?.getInt() ?: readInt()

    final override fun getLong(): Long = overrideValue?.getLong() ?: readLong()

    final override fun getString(): String = overrideValue?.getString() ?: readString()

    final override fun getSource(): EwConfigSDK.ValueSource = overrideValue?.getSource() ?: readSource()

    override fun setBooleanValue(value: Boolean): Boolean {
        return setValue(value.toString())
    }

    /**
     * Returns whether the override was accepted. For example, after setOverridable(true),
     * setValue("7") makes getInt return 7 and getSource return LOCAL_SAVED unless setSource was
     * called.
     */
    override fun setValue(value: String): Boolean {
        return getOverridable().also {
            if (it)
                overrideValue = StringConfigValue(source, value)
        }
    }

    protected abstract fun readBoolean(): Boolean
    protected abstract fun readDouble(): Double
    protected abstract fun readFloat(): Float
    protected abstract fun readInt(): Int
    protected abstract fun readLong(): Long
    protected abstract fun readString(): String
    protected abstract fun readSource(): EwConfigSDK.ValueSource

    fun detachOverride(): OverridableConfigValue? = overrideValue.also { overrideValue = null }
    fun setOverridable(overridable: Boolean) {
        this.overridable = overridable
    }

    open fun getOverridable() = overridable
    fun setSource(source: EwConfigSDK.ValueSource) {
        this.source = source
    }
}
