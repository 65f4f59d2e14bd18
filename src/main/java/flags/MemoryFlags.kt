/*
 * Holds a set of bit flags in one in-memory Long that is lost with the object. restore copies in
 * the value of any other FlagState<Long>, such as persisted flags.
 */
package flags

/**
 *基于内存的存储
 * 内部存储的情况下,可以使用restore还原值
 */
class MemoryFlags : FlagState<Long> {
    private var bits: Long = 0


    override fun hasState(flag: Long, doAction: (() -> Unit)?): Boolean {
        return checkState(flag, doAction)
    }

    /**
     * 检查内部数据是否有此标志
     *
     * @param value 是否包含的值
     * @return 是否包含
     */
    fun checkState(value: Long, lambda: (() -> Unit)?): Boolean {
        // True only when every bit of value is set. For example, bits 0b101 with value 0b100 is
        // true, but value 0b110 gives 0b100 and is false. A value of 0 is always true.
        val isContain = bits and value == value
        if (isContain) {
            lambda?.invoke()
        }
        return isContain
    }

    /**
     * 还原之前存储
     * 是用于初始化值
     * @param state 要设置的值
     */
    fun restore(state: FlagState<Long>) {
        bits = state.value()
    }

    override fun value(): Long {
        return bits
    }
}
