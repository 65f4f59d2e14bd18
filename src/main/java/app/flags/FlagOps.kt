/*
 * Static bit-flag helpers on a Long state: set bits, clear bits, and test that every bit of flag
 * is set. For example, contains(0b110, 0b100) is true.
 */
package app.flags

object FlagOps {

    @JvmStatic
    fun or(state: Long, flag: Long): Long {
        return state or flag
    }

    @JvmStatic
    fun andNot(state: Long, flag: Long): Long {
        return state and flag.inv()
    }

    @JvmStatic
    fun contains(state: Long, flag: Long): Boolean {
        return state and flag == flag
    }

}
