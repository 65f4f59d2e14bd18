/*
 * Stores bit flags in a Long kept in shared preferences through PrefsValue. Flags added with
 * setFlag are OR-ed onto what is already stored, so they outlive the object.
 */
package flags

import android.content.Context

/**
 * 包含sharedPreferences存储的值
 * 当使用get获取的时候会在没有缓存的情况下读取sharedPreferences中的新值
 *
 * @param context 上下文
 * @param spName 存储的文件名
 * @param default 初始值
 */
class PersistentFlags(
    context: Context,
    spName: String,
    default: Long = 0L,
) : FlagState<Long> {
    //sharedPreferences存储 存取有缓存功能
    private val values = PrefsValue(context, spName, default)

    //是否包含某个值
    override fun hasState(flag: Long, doAction: (() -> Unit)?): Boolean {
        return checkState(flag, doAction)
    }

    //设置
    fun setFlag(value: Long) {
        values.set(value or values.get())
    }

    // 查询是否存在
    fun checkState(value: Long, lambda: (() -> Unit)?): Boolean {
        val result = values.get() and value == value
        if (result) {
            lambda?.invoke()
        }
        return result
    }

    // 不存在时, 回调返回true则设置
    fun setIfAbsent(value: Long, lambda: (() -> Boolean)?): Boolean {
        // Absent means none of the bits are set, the opposite of checkState, which needs all of
        // them. Stored 0b0010 with value 0b0110 gives 0b0010, so the value is not absent and the
        // callback is skipped. The return value reports absence even when the callback declines to
        // set the flag.
        val ifAbsent = values.get() and value == 0L
        if (ifAbsent) {
            if (lambda?.invoke() == true) {
                setFlag(value)
            }
        }
        return ifAbsent
    }

    //获取当前值
    override fun value() = values.get()
}
