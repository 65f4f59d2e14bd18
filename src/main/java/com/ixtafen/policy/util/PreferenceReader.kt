/*
 * Reads typed values from the private "ew_policy" preferences file, fetching the file anew on each
 * call.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The policy's own preferences.
 */
object PreferenceReader {
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)

    /**
     * Returns default when the key is absent; a value stored under another type throws
     * ClassCastException.
     */
    fun getBoolean(context: Context, key: String, default: Boolean) = getPreferences(context).getBoolean(key, default)

    fun getInt(context: Context, key: String, default: Int) = getPreferences(context).getInt(key, default)

    fun getLong(context: Context, key: String, default: Long) = getPreferences(context).getLong(key, default)
}
