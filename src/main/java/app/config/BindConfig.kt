/*
 * Turns a JSON object into a BindConfig holding a nullable change flag, a nullable bind property,
 * two booleans and an optional list of filter-to-value pairs. parse reads each key in turn inside
 * one try block. addConditions expands each conditional entry into pairs, one for each filter, and
 * every pair carries that entry's value as a string.
 */
package app.config

import org.json.JSONArray
import org.json.JSONObject

class BindConfig(
    val changeValue: Boolean?,
    val bindProperty: String?,
    val bindOnlyFirst: Boolean,
    val appendAbTest: Boolean,
    val conditionList: ArrayList<Pair<String, String>>?
) {

    companion object Factory {

        /**
         * Adds nothing when the entry lacks "value" or "filters". A filters array yields one pair
         * per element, so filters ["a","b"] with value 3 gives ("a","3") and ("b","3"). A single
         * string filter yields one pair.
         */
        private fun addConditions(obj: JSONObject, list: ArrayList<Pair<String, String>>) {
            val value = obj.opt("value") ?: return
            when (val filters = obj.opt("filters") ?: return) {
                is JSONArray -> {
                    for (i in 0 until filters.length()) {
                        val filter = filters.getString(i)
                        if (filter != null) {
                            list.add(filter to value.toString())
                        }
                    }
                }
                is String -> {
                    list.add(filters to value.toString())
                }
            }
        }

        /**
         * isNull is true for absent keys as well as JSON null. So change_value and bind_property
         * become null when missing, while the two boolean flags fall back to false.
         */
        fun parse(jsonObject: JSONObject): BindConfig {
            var changeValue: Boolean? = null
            var bindProperty: String? = null
            var bindOnlyFirst = false
            var appendAbTest = false
            var conditionList: ArrayList<Pair<String, String>>? = null
            try {
                changeValue =
                    if (!jsonObject.isNull("change_value")) jsonObject.optBoolean("change_value", false)
                    else null
                bindProperty =
                    if (!jsonObject.isNull("bind_property")) jsonObject.optString("bind_property")
                    else null
                bindOnlyFirst =
                    !jsonObject.isNull("bind_OnlyFirst") && jsonObject.optBoolean("bind_OnlyFirst")
                appendAbTest =
                    !jsonObject.isNull("append_AbTest") && jsonObject.optBoolean("append_AbTest")
                // An array of entries and a single entry object both produce a list, and array
                // elements that are not objects are skipped. Any other type, or a missing key,
                // leaves conditionList null.
                when (val v = jsonObject.opt("conditional_Values")) {
                    is JSONArray -> {
                        val list = ArrayList<Pair<String, String>>(2)
                        conditionList = list
                        repeat(v.length()) {
                            val obj = v.optJSONObject(it)
                            if (obj != null) {
                                addConditions(obj, list)
                            }
                        }
                    }
                    is JSONObject -> {
                        val list = ArrayList<Pair<String, String>>(1)
                        conditionList = list
                        addConditions(v, list)
                    }
                    else -> conditionList = null
                }
            } catch (t: Exception) {
                // values read before the failure are kept, the rest stay at their defaults
            }
            return BindConfig(changeValue, bindProperty, bindOnlyFirst, appendAbTest, conditionList)
        }

    }

}
