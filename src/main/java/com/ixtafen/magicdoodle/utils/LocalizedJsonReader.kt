/*
 * Picks a display string from a JSON object keyed by language code. Each value is either a string
 * or a nested object keyed by country code. "def" entries act as fallbacks at both levels. The
 * first key whose language matches the device locale decides the result.
 */
package com.ixtafen.magicdoodle.utils

import org.json.JSONObject
import java.util.Locale

object LocalizedJsonReader {
    @JvmStatic
    fun getLocalizedString(json: JSONObject): String {
        val country = Locale.getDefault().country
        val language = Locale.getDefault().language
        var countryStr = json.optString("def")
        val keys = json.keys()
        next@for (key in keys) {
            if (key == "def") continue
            // Locale normalises the key to lowercase, so "FR" and "fr" both match a French device.
            val locale = Locale(key)
            if (locale.language == language) {
                // Values that are neither objects nor strings are skipped, and the search carries
                // on with the next key.
                when(val obj = json.opt(key)) {
                    is JSONObject -> {
                        // Without a nested "def", the top-level default is kept.
                        var str = obj.optString("def", countryStr)
                        val keys2 = obj.keys()
                        for (key2 in keys2) {
                            if (key2 == "def") continue
                            // Locale uppercases the country, so a "ca" key still matches a device
                            // country of "CA".
                            val locale2 = Locale(key, key2)
                            if (locale2.country == country) {
                                str = obj.optString(key2, str)
                                break
                            }
                        }
                        countryStr = str
                        break@next
                    }
                    is String -> {
                        countryStr = obj
                        break@next
                    }
                }

            }

        }
        return countryStr
    }
}
