package com.ixtafen.shared_preferences

import android.content.Context
import com.ixtafen.debugger.DebugItem
import com.ixtafen.pool.StateHolder
import com.ixtafen.pool.StatePool
import prefs.PrefsUtil as SpStore
import n2.SpiralPath

/**
 * Typed handle on one preference key. Reads fall back to defaultValue whenever the store yields
 * null.
 */
class SpValue<T> constructor(
    private val spName: String?,
    val key: String,
    val defaultValue: T,
    val desc: String?,
    private val initCallback: (() -> T?)?
) {

    constructor(key: String,
                defaultValue: T,
                desc: String? = null,
                initCallback: (() -> T?)? = null) : this(null, key, defaultValue, desc, initCallback)

    constructor(context: Context,
                key: String,
                defaultValue: T,
                initCallback: (() -> T?)? = null) : this(null, key, defaultValue, null, initCallback)

    var state: StateHolder<String, Any>? = null
        get() {
            if (field != null) {
                return field
            }
            val name = spName ?: SpStore.defaultSpName()
            // Keys in the default store stay bare. Other stores get a "name-" prefix, so "level"
            // in store "game" becomes "game-level" and cannot clash with the default store.
            val stateKey = if (name == SpStore.defaultSpName()) key else "$name-$key"
            return StatePool.store.getOrCreate<Any, String>(stateKey, false)
                .apply {
                    // The initializer is set only by whoever creates the shared state first. A
                    // later SpValue with the same key never replaces it.
                    if (isNewlyCreated(SP_VALUE_GROUP)) {
                        setInitializer(SpiralPath.wrapper.create(key, name) {
                            // A non-null result from initCallback wins; null falls back to
                            // defaultValue.
                            initCallback?.invoke() ?: defaultValue as Any
                        })
                    }
                }
                .also { field = it }
        }
        private set

    init {
        if (desc != null) {
            // Only values with a desc are listed in the debug registry.
            DebugItem.registry.add(DebugItem(this))
        }
    }

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() {
            state!!.isSynced = true
            // The runtime type of defaultValue picks the getter. Any type outside these five
            // always reads as defaultValue.
            return when (defaultValue) {
                is Int -> state!!.getInt() as T?
                is Boolean -> state!!.getBoolean() as T?
                is Float -> state!!.getFloat() as T?
                is Long -> state!!.getLong() as T?
                is String -> state!!.getString() as T?
                else -> null
            } ?: defaultValue
        }
        set(value) {
            state!!.value = value
        }

    private companion object {
        private const val SP_VALUE_GROUP = 1
    }
}
