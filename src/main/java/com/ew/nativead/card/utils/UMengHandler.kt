/*
 * Static wrappers that forward events and the process-exit notice to UMeng's MobclickAgent.
 * @JvmStatic lets Java call the two event methods without INSTANCE.
 */
package com.ew.nativead.card.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UMengHandler {

    @JvmStatic
    fun event(context: Context, eventId: String, map: Map<String, String>) {
        MobclickAgent.onEvent(context, eventId, map)
    }

    @JvmStatic
    fun eventObject(context: Context, eventId: String, map: Map<String, Any>) {
        MobclickAgent.onEventObject(context, eventId, map)
    }

    fun onExit(context: Context) {
        MobclickAgent.onKillProcess(context)
    }
}
