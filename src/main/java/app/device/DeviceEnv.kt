/*
 * Gives app-wide device facts read from the application instance on each access. It also holds two
 * preference-backed values and a cached display density.
 */
package app.device

import android.annotation.SuppressLint
import android.content.res.Configuration
import com.ixtafen.magicdoodle.MyApplication
import com.ixtafen.shared_preferences.SpValue
import com.ixtafen.sp_state_notifier.SpLongFlags
import com.ixtafen.util.DeviceUtil

@SuppressLint("StaticFieldLeak")
object DeviceEnv {

    private var density = 0f

    val deviceIndex get() = DeviceUtil.getDeviceIndex(MyApplication.instance)

    val isLargeScreen get() = (MyApplication.instance.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    val firstDate = SpValue("first_date", 0)

    val persistState = SpLongFlags("persist_state")

    fun getDensity(): Float {
        // 0f marks the density as not yet read, so it is fetched once and then cached.
        if (density == 0f) {
            density = MyApplication.instance.resources.displayMetrics.density
        }
        return density
    }
}
