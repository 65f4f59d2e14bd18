/*
 * Exposes the dialog's companion entry points to Java and Kotlin callers as static methods.
 */
package com.ew.nativead.card

import android.content.Context

object NativeAdCardHelper {
    @JvmStatic
    fun hasAd(context: Context): Boolean {
        return NativeAdCardDialog.hasAd(context)
    }

    @JvmStatic
    fun initConfig(jsonStr: String) {
        NativeAdCardDialog.initConfigInner(jsonStr)
    }

    @JvmStatic
    fun setLogcat(isOpen: Boolean) {
        NativeAdCardDialog.setLogcat(isOpen)
    }

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, tag: String? = null): Boolean {
        // A forced show with offset 0 skips the cooldown and cap checks.
        return NativeAdCardDialog.show(context, true, 0, tag)
    }

    @JvmStatic
    fun showOnResume(context: Context, offset: Int): Boolean {
        // An unforced show tagged "auto", so its events also carry "_auto" keys.
        return NativeAdCardDialog.show(context, false, offset, "auto")
    }
}
