package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.ixtafen.magicdoodle.activity.PolicyActivity
import com.ixtafen.magicdoodle.activity.TermsActivity
import com.ixtafen.policy.util.PolicyHttpUtil
import com.ixtafen.sdkx.EventEndPoint
import com.umeng.commonsdk.UMConfigure
import java.lang.ref.WeakReference

// What SdkX runs on: its settings, threads, log, tracked activities and the services it starts.

private const val TAG = "SdkX"

private lateinit var sdkContext: Context
private var launchActivity: WeakReference<Activity>? = null
private val disposables = ArrayList<Dialog>()
private var appStore = ""

internal var isYfReady = false
    private set

/** SdkX's settings are string resources of the app, named sdkX_*; a missing one is "". */
internal fun getConfigString(key: String): String = ResourceReader(sdkContext).getString(key)

internal fun String?.isValidValue() = !isNullOrBlank()

internal fun runInBackground(block: () -> Unit) = Thread(block).start()

internal val isTestDevice get() = getConfigString("sdkX_test_device").toBoolean()

internal val isDebugBuild get() = sdkContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

internal fun logDebug(message: String) {
    Log.d(TAG, message)
}

internal fun logWarning(message: String) {
    Log.w(TAG, message)
}

internal fun currentActivity(): Activity = checkNotNull(SdkLifecycleObserver.current) { "no activity resumed" }

internal fun isNetworkAvailable(context: Context) = PolicyHttpUtil.isReady(context)

internal fun sharedPrefs(context: Context): SharedPreferences = context.getSharedPreferences("sdkx", Context.MODE_PRIVATE)

/** The activity that runs the launch flow; its dialogs close with it. */
internal fun registerLaunchActivity(activity: AppCompatActivity) {
    launchActivity = WeakReference(activity)
}

internal fun addDisposable(dialog: Dialog) {
    disposables.add(dialog)
}

/** Updates come through the store, which can't be asked here. */
internal fun checkUpdates(activity: AppCompatActivity) {}

/** Whether the user is in a GDPR country, as the ad SDK's consent flow found; nothing here asks. */
internal fun setGdprGeography(gdpr: Boolean) {}

internal fun initTracking(context: Context) {
    sdkContext = context
}

internal fun initAnalytics(context: Context) {
    isYfReady = true
}

internal fun setAppStore(name: String) {
    appStore = name
}

internal fun initTrackingDefaults(context: Context) {
    SdkX.setUserProperty(EventEndPoint.FIREBASE, "app_store", appStore.ifEmpty { SdkX.getChannel() })
}

/** Ads wait (paused) until the launch flow ends. */
internal fun initAds(context: Context, testMode: Boolean, paused: Boolean, consent: Boolean) {
    Ads.setPaused(paused)
}

internal fun initUmeng(activity: AppCompatActivity) {
    UMConfigure.submitPolicyGrantResult(activity, true)
}

internal fun initAdjust(activity: AppCompatActivity) {
    logDebug("Adjust started")
}

internal fun setYfUserProperty(key: String, value: Any) {
    YFDataAgent.setUserProperty(key, value)
}

internal fun openPolicyPage(activity: Activity, isPolicy: Boolean) {
    activity.startActivity(Intent(activity, if (isPolicy) PolicyActivity::class.java else TermsActivity::class.java))
}

internal class ResourceReader(private val context: Context) {
    fun getString(name: String): String {
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}

internal data class PendingEvent(
    val isTrack: Boolean,
    val endPoint: EventEndPoint,
    val key: String,
    val map: Map<String, Any?>?,
    val value: Any? = null
)

internal object SdkConfigHelper {
    fun createBundle(vararg params: Pair<String, Any?>) = Bundle().apply {
        params.forEach { (key, value) ->
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Double -> putDouble(key, value)
                is Boolean -> putBoolean(key, value)
                null -> {}
                else -> putString(key, value.toString())
            }
        }
    }

    /** The ad units that the ad SDK prepares at start, comma separated in sdkX_init_ad_unit_ids. */
    fun getInitAdUnitIds(context: Context): List<String>? =
        getConfigString("sdkX_init_ad_unit_ids").split(',').filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }
}

/**
 * Tracks the resumed activity, and closes the launch flow's dialogs when its activity goes.
 */
internal class SdkLifecycleObserver : Application.ActivityLifecycleCallbacks {
    companion object {
        private var resumed: WeakReference<Activity>? = null
        val current: Activity? get() = resumed?.get()
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (launchActivity?.get() === activity) {
            disposables.forEach { it.dismiss() }
            disposables.clear()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
