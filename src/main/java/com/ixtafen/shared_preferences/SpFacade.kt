package com.ixtafen.shared_preferences

import android.content.Context
import prefs.PrefsUtil as SpStore

object SpFacade {

    /**
     * Static entry points for Java callers. Every call goes to SpStore by key alone, whatever
     * context is passed.
     */
    @JvmStatic
    fun getInt(context: Context, key: String, defValue: Int): Int = SpStore.getInt(key, defValue)
    @JvmStatic
    fun setInt(context: Context, key: String, value: Int)  = SpStore.put(key, value)

    @JvmStatic
    fun getLong(context: Context, key: String, defValue: Long): Long = SpStore.getLong(key, defValue)
    @JvmStatic
    fun setLong(context: Context, key: String, value: Long) = SpStore.put(key, value)
}
