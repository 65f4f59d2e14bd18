/*
 * Holds an Int bit set that flags are added to and removed from. has is true only when all bits of
 * the flag are set, and lacks is its negation.
 */
package app.flags

class IntFlags {

    private var flags = 0

    fun add(flag: Int) {
        flags = flags or flag
    }

    fun remove(flag: Int) {
        flags = flags and flag.inv()
    }

    fun has(flag: Int) = flags and flag == flag

    fun lacks(flag: Int) = flags and flag != flag

}
