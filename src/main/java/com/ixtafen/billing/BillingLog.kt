package com.ixtafen.billing

import com.ixtafen.lib.log.IxtafenLog

/**
 * The billing log; instance is null while it is switched off.
 */
object BillingLog {
    var enabled = false

    val instance: BillingLog?
        get() = if (enabled) this else null

    fun debug(tag: String, vararg message: Any?) {
        IxtafenLog.logBilling("[$tag] " + message.joinToString(" "))
    }

    fun error(tag: String, vararg message: Any?) {
        IxtafenLog.e("[$tag] " + message.joinToString(" "))
    }
}
