/*
 * Sends an analytics event to Firebase Analytics. The map's entries are packed into a Bundle as
 * string or int parameters, depending on which method is called.
 */
package com.ew.nativead.card.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseHandler {

    fun event(context: Context, eventId: String, map: Map<String, String>) {
        val bundle = Bundle()
        for (key in map.keys) {
            val value = map[key]
            // Null values are skipped rather than stored in the Bundle.
            value?.also {
                bundle.putString(key, value)
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)

    }

    fun eventNum(context: Context, eventId: String, map: Map<String, Int>) {
        val bundle = Bundle()
        for (key in map.keys) {
            val value = map[key]
            value?.also {
                bundle.putInt(key, value)
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)

    }
}
