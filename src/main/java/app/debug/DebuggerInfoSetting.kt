/*
 * Stores one setting value in the "debugger_info" shared preferences file under the definition's
 * key. load reads the stored entry at most once, using flag 2 on the definition as the guard, and
 * passes it to setValue. save writes the current value back with the put call that matches its
 * type, or removes the key when the value is null.
 */
package app.debug

import android.content.SharedPreferences
import prefs.PrefsUtil as PreferencesProvider
import setting.PersistentSetting

class DebuggerInfoSetting : PersistentSetting<String, Any>() {

    private fun readDebuggerInfo(): Any? {
        val sharedPreferences: SharedPreferences? = PreferencesProvider.getPreferences("debugger_info")
        // The contains check returns null for a missing key instead of reading it. `all` returns
        // the entries with their stored types, so the value keeps the type it was saved with.
        if (sharedPreferences?.contains(getDefinition().getKey()) == true) {
            val map = sharedPreferences.all
            return map?.get(getDefinition().getKey())
        }
        return null
    }

    override fun load() {
        // flag 2 marks the value as already loaded
        if (getDefinition().hasFlag(2)) {
            return
        }

        readDebuggerInfo()?.let {
            setValue(it, 200)
        }

        // The flag is set even when nothing was stored, so a later load will not read the file
        // again.
        getDefinition().addFlag(2)
    }

    override fun save() {
        val info: Any? = getValue()
        if (PreferencesProvider.getPreferences("debugger_info")?.edit()?.also {
            if (info != null) {
                // A value that is not Int, Boolean, Float, Long or String matches no branch, so
                // nothing is put, but apply still runs.
                when (info) {
                    is Int -> {
                        it.putInt(getDefinition().getKey(), info)
                    }
                    is Boolean -> {
                        it.putBoolean(getDefinition().getKey(), info)
                    }
                    is Float -> {
                        it.putFloat(getDefinition().getKey(), info)
                    }
                    is Long -> {
                        it.putLong(getDefinition().getKey(), info)
                    }
                    is String -> {
                        it.putString(getDefinition().getKey(), info)
                    }
                }
            } else {
                it.remove(getDefinition().getKey())
            }
        }?.apply() == null) {
            return
        }
    }
}
