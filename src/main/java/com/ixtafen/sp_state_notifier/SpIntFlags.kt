package com.ixtafen.sp_state_notifier

import com.ixtafen.shared_preferences.SpValue

class SpIntFlags @JvmOverloads constructor(spName: String?, key: String, defaultValue: Int) {

    constructor(key: String, defaultValue: Int) : this(null, key, defaultValue)

    private val flags = SpValue(spName, key, defaultValue, null, null)

    fun addFlag(flag: Int) {
        // Read-modify-write; bits outside flag are kept.
        flags.value = flag or flags.value
    }

    fun removeFlag(flag: Int) {
        // Clears only the bits in flag: value 0b0111 with flag 0b0010 gives 0b0101.
        flags.value = (flag.inv()) and flags.value
    }

    fun hasFlag(flag: Int): Boolean {
        // True only when every bit of flag is set: flag 0b0110 against 0b0100 is false, and flag 0
        // is always true.
        return (flags.value and flag) == flag
    }

}
