package com.ixtafen.sp_state_notifier

import com.ixtafen.shared_preferences.SpValue

class SpLongFlags @JvmOverloads constructor(spName: String?, key: String,  defaultValue: Long) {

    /**
     * The default 0 means no flags set.
     */
    constructor(key: String, defaultValue: Long = 0) : this(null, key, defaultValue)

    private val flags = SpValue(spName, key, defaultValue, null, null)

    fun addFlag(flag: Long) {
        flags.value = flag or flags.value
    }

    fun removeFlag(flag: Long) {
        flags.value = (flag.inv()) and flags.value
    }

    fun hasFlag(flag: Long): Boolean {
        return (flags.value and flag) == flag
    }

    fun lacksFlag(flag: Long): Boolean {
        return !hasFlag(flag)
    }

    fun addFlagIfAbsent(flag: Long, addAction: () -> Boolean): Boolean {
        // Unlike hasFlag, this proceeds only when none of flag's bits are set. A multi-bit flag
        // that is partly set counts as present.
        if ((flags.value and flag) == 0L) {
            if (addAction()) {
                addFlag(flag)
            }
            // Returns true whenever the flag was absent, even if addAction declined. The result
            // reports absence, not whether the flag was added.
            return true
        }
        return false
    }

    fun runIfFlagSet(flag: Long, doAction: () -> Unit): Boolean {
        return if (hasFlag(flag)) {
            doAction()
            true
        } else {
            false
        }
    }
}
