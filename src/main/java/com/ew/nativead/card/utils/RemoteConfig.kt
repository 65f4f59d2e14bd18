/*
 * Reads values from the Firebase Remote Config singleton by key. The typed getters pass straight
 * through, and getJsonObj parses a string value into a Gson-mapped class.
 */
package com.ew.nativead.card.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.google.firebase.remoteconfig.ktx.get
import com.google.gson.Gson

class RemoteConfig {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    companion object {

        /**
         * 远端配置是否有集成
         */
        fun isImplementation(): Boolean {
            return Tools.containsClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig")
        }
    }

    fun isRemote(key: String): Boolean {
        val value = remoteConfig[key]
        // True only when the current value was fetched from the server, not taken from a default
        // or a static value.
        return value.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE
    }

    fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getBaseValue(key: String): FirebaseRemoteConfigValue {
        return remoteConfig.getValue(key)
    }

    fun getLong(key: String): Long {
        return remoteConfig.getLong(key)
    }

    fun getDouble(key: String): Double {
        return remoteConfig.getDouble(key)
    }

    fun <T> getJsonObj(key: String, aClass: Class<T>): T? {
        var obj: T? = null
        // Any parse exception is printed and swallowed, so a malformed value yields null instead
        // of an error.
        try {
            val fromJson = Gson().fromJson(getString(key), aClass)
            obj = fromJson;
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj
    }

}
