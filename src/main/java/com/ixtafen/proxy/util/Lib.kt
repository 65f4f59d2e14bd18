/*
 * Lists optional dependencies, each with a message to show when it is missing and a loader lambda.
 * When the enum is initialised, each entry runs its loader once and caches whether the loader
 * completed. require turns a missing dependency into an exception.
 */
package com.ixtafen.proxy.util

import com.anythink.core.api.ATSDK

enum class Lib(private val message: String, loadClz: () -> Unit) {
    EwEventSDK("未集成com.ixtafen:ew-analytics-event依赖库", {}),
    EwConfigSDK("未集成com.ixtafen:ew-analytics-config依赖库", {}),
    Adjust("未集成com.adjust.sdk:adjust-android依赖库", {}),
    Yifan("未集成com.fineboost.sdk:dataacqu依赖库", {}),
    Umeng("未集成com.umeng.umsdk:common依赖库", {}),
    TopOn("未集成com.topon.libs:anythink_core依赖库", {
        // Referencing the class fails when the library is not on the classpath
        val c = ATSDK::class.java
    }),

    IxtafenAdCard("未集成com.ixtafen.ad:card依赖库", {}),
    IxtafenFeedback("未集成com.ixtafen.android:feedback依赖库", {}),
    IxtafenRate("未集成com.ixtafen.dialog:rate依赖库", {}),
    Debugger("未集成com.ixtafen.glibrary:debugger依赖库", {});

    /**
     * Evaluated once per entry when the enum class initialises. Any Throwable, including
     * NoClassDefFoundError, counts as unsupported. Entries with an empty loader can never throw,
     * so their value is always true.
     */
    val isSupport = try {
        loadClz()
        true
    } catch (t: Throwable) {
        false
    }

    fun require() {
        if (!isSupport) {
            // Fails fast with that entry's message, so the caller learns which dependency is
            // missing.
            throw IllegalArgumentException(message)
        }
    }
}
