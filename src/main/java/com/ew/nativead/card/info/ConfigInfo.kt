/*
 * Holds one ad-card configuration: an on/off switch, timing and count values, per-language title
 * and button text, a list of ads, and optional device control rules. canShow is the gate. It needs
 * isOpen, then a passing Ctrl.check when ctrl is set, then a non-empty adList. Ctrl.check tests
 * the whitelist, the blacklist, the app version range and the Android SDK range in that order.
 * Localized text from the card and from each AdInfo goes through the shared translate, which picks
 * a map entry from the device locale and falls back to "en". AdInfo and Ctrl are inner classes, so
 * each instance belongs to a ConfigInfo.
 */
package com.ew.nativead.card.info

import android.content.Context
import android.net.Uri
import android.os.Build
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.abs

class ConfigInfo {

    companion object {

        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
        private const val CTRL_MAP_COUNTRY = "country"
        private const val CTRL_MAP_MODEL = "model"
        private const val CTRL_MAP_BRAND = "brand"


        private val VIDEO_PCK = arrayOf(
            "com.find.out.hidden.objects",
            "com.mind.quiz.brain.find"
        )
    }

    /**
     * When ctrl is null, canShow skips every device rule.
     */
    var ctrl: Ctrl? = null
    var isOpen = false
    var offset = 3
    var cdTime = 60
    var maxShow = 1
    var closeStartDelay = 3000L
    /**
     * Keys are language codes, plus "cn" and "en", which translate looks up by name.
     */
    var title: Map<String, String>? = LinkedHashMap()
    var button: Map<String, String>? = LinkedHashMap()
    /**
     * When this is null, addAdInfo silently adds nothing and canShow returns false.
     */
    var adList: MutableList<AdInfo>? = ArrayList()

    var loopCount = 3

    /**
     * 广告位数据
     */
    inner class AdInfo {
        var weight = 1
        var pkg: String = ""
        var title: Map<String, String> = LinkedHashMap()
        var desc: Map<String, String> = LinkedHashMap()
        var appId: String = ""
        var link: String? = ""
        var icon: String = ""
        var img: String = ""

        /**
         * Builds the raw resource name from pkg, so "a.b.c" becomes "a_b_c" in this app's package;
         * getIdentifier yields 0 when no such resource exists.
         */
        private fun getResId(context: Context): Int {
            return context.resources
                .getIdentifier(pkg.replace(".", "_"), "raw", context.packageName)
        }

        fun getVideoUri(context: Context): Uri {
            return Uri.parse("android.resource://" + context.packageName + "/" + getResId(context))
        }

        /**
         * Copies every field of info into this instance and returns it; the title and desc maps
         * are shared by reference, not duplicated.
         */
        fun copy(info: AdInfo): AdInfo {
            weight = info.weight
            pkg = info.pkg
            title = info.title
            desc = info.desc
            appId = info.appId
            link = info.link
            icon = info.icon
            img = info.img
            return this
        }

        fun localizedTitle(): String? {
            return translate(title)
        }

        fun getSdecs(): String? {
            return translate(desc)
        }

        /**
         * 验证广告资源内容是否存在
         */
        fun getType(context: Context): Int {
            // A positive id means a raw resource named after pkg exists, so the ad plays as video;
            // otherwise it is an image.
            val resId = getResId(context)
            if (resId > 0) {
                return TYPE_VIDEO
            }
            return TYPE_IMAGE
        }

    }

    /**
     * 管控
     */
    inner class Ctrl {
        /**
         * Recognized keys are "country", "model" and "brand"; other keys and null values always
         * pass.
         */
        var whiteList: Map<String, Array<String>>? = LinkedHashMap()
        var blackList: Map<String, Array<String>>? = LinkedHashMap()
        /**
         * Each holds [min, max]. When both are non-negative, the range is allowed inclusively.
         * Otherwise the negated range is excluded.
         */
        var appVer: IntArray? = intArrayOf(0, 0)
        var androidVer: IntArray? = intArrayOf(0, 0)

        /**
         * Returns false at the first rule that fails, so later rules are not evaluated once one
         * rejects.
         */
        fun check(context: Context): Boolean {
            val whiteList = this.whiteList
            if (whiteList != null && whiteList.isNotEmpty()) {
                for (key in whiteList.keys) {
                    val value = whiteList[key]
                    if (value != null && !ctrlCheckWhileMap(key, value)) {
                        return false
                    }
                }
            }
            val blackList = this.blackList
            if (blackList != null && blackList.isNotEmpty()) {
                for (key in blackList.keys) {
                    val value = blackList[key]
                    if (value != null && !ctrlCheckBlackMap(key, value)) {
                        return false
                    }
                }
            }
            val appVer = this.appVer
            if (appVer != null && appVer.isNotEmpty()) {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val verMin = appVer[0]
                val verMax = appVer[1]
                // For example, [5, 9] admits versionCode 5 through 9, while [-5, -9] rejects 5
                // through 9 and admits all others.
                if (verMin >= 0 && verMax >= 0) {
                    if (packageInfo.versionCode < verMin || packageInfo.versionCode > verMax) {
                        return false
                    }
                } else {
                    // This branch is taken when either bound is negative; abs turns both into the
                    // excluded range.
                    if (packageInfo.versionCode >= abs(verMin) && packageInfo.versionCode <= abs(
                            verMax
                        )
                    ) {
                        return false
                    }
                }
            }
            val androidVer = this.androidVer
            if (androidVer != null && androidVer.isNotEmpty()) {
                val verMin = androidVer[0]
                val verMax = androidVer[1]
                if (verMin >= 0 && verMax >= 0) {
                    if (Build.VERSION.SDK_INT < verMin || Build.VERSION.SDK_INT > verMax) {
                        return false
                    }
                } else {
                    // Same scheme for the SDK level: [-21, -23] blocks SDK 21 to 23 inclusive.
                    if (Build.VERSION.SDK_INT >= -verMin && Build.VERSION.SDK_INT <= -verMax) {
                        return false
                    }
                }
            }
            return true
        }

        private fun ctrlCheckWhileMap(key: String, value: Array<String>): Boolean {
            when (key) {
                CTRL_MAP_COUNTRY -> {
                    // Locale country codes are compared exactly, so "US" does not match "us".
                    if (!value.contains(Locale.getDefault().country)) {
                        return false
                    }
                }

                CTRL_MAP_MODEL -> {
                    if (!value.contains(Build.MODEL)) {
                        return false
                    }
                }

                CTRL_MAP_BRAND -> {
                    // The whitelist brand entry is compared with Build.MANUFACTURER, while the
                    // blacklist compares with Build.BRAND.
                    if (!value.contains(Build.MANUFACTURER)) {
                        return false
                    }
                }
            }
            return true;
        }


        private fun ctrlCheckBlackMap(key: String, value: Array<String>): Boolean {
            when (key) {
                CTRL_MAP_COUNTRY -> {
                    if (value.contains(Locale.getDefault().country)) {
                        return false
                    }
                }

                CTRL_MAP_MODEL -> {
                    if (value.contains(Build.MODEL)) {
                        return false
                    }
                }

                CTRL_MAP_BRAND -> {
                    if (value.contains(Build.BRAND)) {
                        return false
                    }
                }
            }
            return true;
        }
    }

    fun localizedTitle(): String? {
        return translate(title)
    }

    fun localizedButton(): String? {
        return translate(button)
    }

    /**
     * Returns null for a null or empty map, and also when no key matches and there is no "en"
     * entry.
     */
    private fun translate(map: Map<String, String>?): String? {
        if (map.isNullOrEmpty()) {
            return null
        }
        val defaultLang = Locale.getDefault().language
        // A device country of "CN", matched case-insensitively, takes the "cn" entry first,
        // whatever the language.
        if (Locale.getDefault().country.equals("cn", true)) {
            return map["cn"] ?: map["en"]
        }
        // Keys are tried in map order. Locale(lang).language normalizes the key, so "FR" matches a
        // French device and returns map["FR"].
        for (lang in map.keys) {
            if (defaultLang == Locale(lang).language) {
                return map[lang] ?: map["en"]
            }
        }
        return map["en"]
    }

    fun canShow(context: Context): Boolean {
        if (!isOpen) {
            return false
        }
        val ctrl = this.ctrl
        if (ctrl != null && !ctrl.check(context)) {
            return false
        }
        if (!adList.isNullOrEmpty()) {
            return true
        }
        return false
    }

    fun addAdInfo(info: AdInfo) {
        // AdInfo() creates a fresh inner instance tied to this ConfigInfo and fills it from info,
        // so later edits to info do not reach the list.
        adList?.add(AdInfo().copy(info))
    }

    fun allAd(): List<AdInfo> {
        if (adList.isNullOrEmpty()) {
            return ArrayList()
        }
        // Returns the stored list itself, so changes made through the result alter adList.
        return adList!!
    }
}
