/*
 * Keeps one shared preferences entry, keyed by spName, cached in memory. The first get reads the
 * entry, or seeds it from initCallback or the default when it is missing, and later calls use the
 * cached value. set writes through only when the value differs from the cache or nothing has been
 * read yet. The storage type follows the runtime type of the value held; JSON values are kept as
 * their string form.
 */
package flags

import android.content.Context
import com.ixtafen.policy.util.PreferenceReader
import org.json.JSONArray
import org.json.JSONObject

/**
 * sharedPreferences的存储
 * 将读写达成一个懒加载的模式
 *
 * 获取: 首次获取时从sharedPreferences中读取值并更新缓存, 之后直接使用缓存的值
 * 设置: 只有在新值与缓存值不同的情况才会进行设置
 * 获取与设置都是通过缓存或者sharedPreferences中的值
 *
 * @param T 泛型 存储字段的类型
 * @property context 上下文
 * @property spName 存储的文件名
 * @property cached 初始添加的值
 * @property initCallback 由有的初始化的回调方法 如果本地不存在该值 会调用, 返回值不为空时作为初始值
 */
class PrefsValue<T>(
    private val context: Context,
    private val spName: String,
    private var cached: T,
    private val initCallback: (() -> T?)? = null
) {
    /**
     * Set after the first read or any write. Once it is true, preferences are never read again and
     * the cache becomes the source of truth.
     */
    private var isFinish: Boolean = false

    private fun getWithWrapper(cached: T): T {
        var c = cached
        if (!isFinish) {
            val pr = PreferenceReader.getPreferences(context)
            // Reads branch on the type of the current cached value, so the default passed in
            // decides which getter is used and how the stored entry is parsed.
            if (pr.contains(spName)) {
                //本地存在则直接读
                when (c) {
                    is Long -> c = pr.getLong(spName, 0L) as T
                    is Int -> c = pr.getInt(spName, 0) as T
                    is Boolean -> c = pr.getBoolean(spName, true) as T
                    is Float -> c = pr.getFloat(spName, 0.0F) as T
                    is String -> c = pr.getString(spName, "") as T
                    is JSONArray -> c = JSONArray(pr.getString(spName, "")) as T
                    is JSONObject -> c = JSONObject(pr.getString(spName, "")) as T
                }

            } else {
                //本地不存在
                //回调获取新的值
                val invoke = initCallback?.invoke()
                if (invoke != null) {
                    c = invoke!!
                }
                //写入本地, 使本地和缓存保持一致
                val edit = pr.edit()
                // Only the primitive and String types are written back here, so a JSON default
                // seeded this way is not stored until set is called.
                when (c) {
                    is Int -> edit.putInt(spName, c as Int)
                    is Boolean -> edit.putBoolean(spName, c as Boolean)
                    is String -> edit.putString(spName, c as String)
                    is Long -> edit.putLong(spName, c as Long)
                    is Float -> edit.putFloat(spName, c as Float)
                }
                edit.apply()
            }
        }
        isFinish = true
        return c
    }

    // 获取并比较存储的值是否相同, 不同刷新缓存并返回
    fun get(): T {
        val value = getWithWrapper(cached)
        if (value != cached) {
            cached = value
        }
        return cached
    }

    //设置值并比较缓存与新值是否相同, 相同便不设置, 不同则写入并同时更新缓存的值
    fun set(cp: T) {
        // The !isFinish check forces the first write even when the value equals the default.
        // Setting isFinish stops a later get from replacing the new value with a read from
        // preferences.
        if (cp != cached || !isFinish) {
            isFinish = true
            val mPrefs = PreferenceReader.getPreferences(context)
            val editor = mPrefs.edit()
            when (cp) {
                is Boolean -> editor.putBoolean(spName, cp)
                is String -> editor.putString(spName, cp)
                is Int -> editor.putInt(spName, cp)
                is Long -> editor.putLong(spName, cp)
                is Float -> editor.putFloat(spName, cp)
                is JSONArray -> editor.putString(spName, cp.toString())
                is JSONObject -> editor.putString(spName, cp.toString())
            }
            editor.apply()
            cached = cp
        }
    }
}
