package log

import android.util.Log
import com.ixtafen.debugger.item.BoolValueInfo

/**
 * The ad log. The ad code reaches it as AdLogHub.source, AdDebugger.instance or DebugLogs.logHelper;
 * logger is null while the debug switch is off.
 */
object AdLogHub {
    private val switchInfo = BoolValueInfo("广告日志", false, "ad_log")
    private val adLogger = AdLogger()

    val logger: AdLogger? get() = if (switchInfo.value == true) adLogger else null
    val source get() = this
    val instance get() = this
    val logHelper get() = this

    fun logger() = logger

    @JvmName("loggerOrNull")
    fun getLogger() = logger

    fun getSwitchInfo(): BoolValueInfo? = switchInfo
}

class AdLogger {
    fun log(vararg message: Any?) {
        Log.i("AdLog", message.joinToString(" "))
    }

    fun info(tag: String, vararg message: Any?) {
        Log.i("AdLog", "[$tag] " + message.joinToString(" "))
    }

    fun error(tag: String, vararg message: Any?) {
        Log.e("AdLog", "[$tag] " + message.joinToString(" "))
    }
}
