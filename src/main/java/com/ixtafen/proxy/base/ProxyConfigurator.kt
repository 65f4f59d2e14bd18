/*
 * Wraps an AppOnCreateProxyBuilder so callers can chain setters (each returns this configurator
 * through apply) and then call start, which hands off to the builder.
 */
package com.ixtafen.proxy.base

import com.ixtafen.config.EwConfigSDK

class ProxyConfigurator(private val proxy: AppOnCreateProxyBuilder) {
    fun start() {
        proxy.start()
    }

    fun setRemoteSource(remoteSource: EwConfigSDK.RemoteSource) = apply { proxy.setRemoteSource(remoteSource) }

    fun setVersionInfoListener(onInvokeVersionInfo: (Boolean, String?) -> Unit) = apply { proxy.setOnInvokeVersionInfo(onInvokeVersionInfo) }

    fun setDebug(debug: Boolean) = apply { proxy.setDebug(debug) }
}
