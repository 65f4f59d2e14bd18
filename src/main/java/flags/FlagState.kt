package flags

/**
 * 标记的接口
 *
 * @param T 是Int或者Long或者其他数字类型
 */
interface FlagState<T : Number> {
    /**
     * The implementations here invoke doAction only when they return true.
     */
    fun hasState(flag: T, doAction: (() -> Unit)? = null): Boolean
    fun value(): T
}
