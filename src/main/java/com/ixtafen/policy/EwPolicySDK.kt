/*
 * Acts as the single entry point for a consent and minor-protection layer. It reads saved consent,
 * gender, birthday and verification state, and decides whether a minor is inside the allowed play
 * window, using server time in GMT+8. It also opens the policy and verification dialogs. The
 * nested Builder must run initialize once at app start: it restores the shared flag store, stops
 * later reloads, starts the server clock and a background setup thread. When a listener was set,
 * it also arms the health tip timer and tracks the resumed activity. Timer callbacks fan out
 * through the listener list, and each change shows the policy dialog on the tracked activity or
 * defers it to the next resume.
 */
package com.ixtafen.policy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.dialog.AuthDialog
import com.ixtafen.policy.dialog.PolicyDialog
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.util.AgeChecker
import com.ixtafen.policy.util.DebugSwitch
import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.policy.util.PolicyHttpUtil
import com.ixtafen.policy.util.PolicyStateStore
import com.ixtafen.policy.util.PreferenceReader
import com.ixtafen.policy.util.ServerClock
import com.ixtafen.policy.util.TimeWindowChecker
import com.ixtafen.pool.StatePool
import flags.PersistentFlags
import html.PolicyHtmlBuilder
import callback.PolicyListener
import callback.PolicyResultListener
import setting.ComputedSetting
import setting.DirectSetting
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Policy SDK 内部管理器
 */
object EwPolicySDK {

    /**
     * Publish area returned by getPublishArea; it starts at 2, and enableAutoCheck forces it to 1.
     */
    private var publishArea = 2

    @JvmStatic
    fun getSdkVersion(): String {
        return "1.7.40"
    }

    /**
     * 游戏包渠道
     */
    enum class PolicyAccount(val accountName: String, val No_: Int) {
        // 国内渠道
        MAINLAND_CHINA("示例工作室", 1),
        // GP渠道
        GP_FOCUS_APPS("Alpha Studio", 2),
        GP_IXTAFEN("Beta Studio", 3),
        GP_CREATIVE_APPS("Gamma Studio", 4),
        GP_PUZZLE_GAME_FOR_FREE("Delta Studio", 5),
        GP_HAPPY_COLORING("Epsilon Studio", 6),
        GP_COLOR_FIT("Zeta Studio", 7),
        GP_DRAW_APP("Eta Studio", 8),
        /**
         * GP_Hydodo and GP_HAPPY_DRAW carry the same accountName, so only No_ tells them apart;
         * No_ is the number EwPolicyWebView matches against its policyAccount attribute.
         */
        GP_Hydodo("Theta Studio", 9),
        GP_COLOR_JOY("Iota Studio", 10),
        GP_HUNDONG_SOULBOX("Kappa Studio", 11),
        GP_HAPPY_DRAW("Theta Studio", 12)
    }

    /**
     * 不同意按钮的状态
     */
    enum class DisagreeState(val No_: Int) {
        /**
         * No_ values don't follow declaration order (Invisible is 1, OnBottom is 2), so ordinal
         * and No_ differ.
         */
        OnBottom(2),
        OnLeft(3),
        Invisible(1),
        OnLineCtrl(4)
    }

    /**
     * 用户点击了不同意按钮之后的行为
     */
    enum class DisagreeAction(val No_: Int) {
        Exit(1),
        ShowDialog(2),
        ShowToast(3),
        OnLineCtrl(4)
    }

    /**
     * 认证状态
     */
    enum class AuthMode(val _value: Int) {
        /**
         * _value is the number read from auth_state; UnAuth(-1) is the default used when nothing
         * is stored.
         */
        RealAuth(4),
        DatabaseCompareAuth(3),
        ServiceAutoPassAuth(2),
        LocalIDCardNoAuth(1),
        SkippedAuth(0),
        UnAuth(-1)
    }

    fun getPublishArea(): Int {
        return publishArea
    }

    fun setPublishArea(publishArea: Int) {
        this.publishArea = publishArea
    }

    @JvmStatic
    fun getServerTime(): Long {
        return ServerClock.getTime()
    }

    @JvmStatic
    fun getUserGender(context: Context): Boolean? {
        // Returns null until flag state 4 is set in the shared store, so callers can tell an unset
        // gender from false.
        return if (!PolicyStateStore.flags.hasState(4L)) {
            null
        } else {
            PreferenceReader.getBoolean(context, "user_sex", false)
        }
    }

    @JvmStatic
    fun getUserAge(context: Context): Int {
        // A debug birthday, when set, overrides the stored one; a missing stored birthday reads as
        // 0L.
        val age = DebugSwitch.birthday ?: PreferenceReader.getLong(context, "user_birthday", 0L)
        return AgeChecker.getAge(age)
    }

    @JvmStatic
    fun isMinor(context: Context): Boolean {
        val birthday = DebugSwitch.birthday ?: PreferenceReader.getLong(context, "user_birthday", 0L)
        return AgeChecker.isMinor(birthday)
    }

    @JvmStatic
    fun isPolicyAgreed(context: Context): Boolean {
        // Before Builder.initialize runs, every call reloads the flags from the policy_state
        // store; afterwards the in-memory flags are used as they are.
        if (!skipStateRefresh) {
            val persistentFlags = PersistentFlags(
                context,
                "policy_state"
            )
            PolicyStateStore.flags.restore(persistentFlags)
        }
        return PolicyStateStore.flags.hasState(1L)
    }

    @JvmStatic
    fun getAuthMode(context: Context): AuthMode {
        if (!skipStateRefresh) {
            val authState =
                PreferenceReader.getInt(context, "auth_state", AuthMode.UnAuth._value)
            // A stored number that matches no AuthMode leaves the cached mode unchanged rather
            // than resetting it.
            AuthMode.entries.firstOrNull { it._value == authState }?.let { PolicyStateStore.authMode = it }
        }
        return PolicyStateStore.authMode
    }

    @JvmStatic
    fun isGameTimeNow(context: Context): Boolean {
        val birthday = DebugSwitch.birthday ?: PreferenceReader.getLong(context, "user_birthday", 0L)
        // Adults are always in game time. Minors are only in game time on a Friday or a day
        // TimeWindowChecker allows, and then only during the 20:00 hour in GMT+8. For example,
        // Friday 20:15 gives true, while Friday 19:59 or 21:00 gives false.
        if (AgeChecker.isMinor(birthday)) {
            val now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA).apply {
                timeInMillis = getServerTime()
            }
            if (now[Calendar.DAY_OF_WEEK] != Calendar.FRIDAY
                && !TimeWindowChecker.isAllowedDay(now)
            ) {
                return false
            }
            val hour = now[Calendar.HOUR_OF_DAY]
            return hour == 20
        }
        return true
    }

    @JvmStatic
    fun showRealNameAuthDialog(activity: FragmentActivity): Boolean {
        return newAuthDialogBuilderForActivity(activity).show()
    }

    @JvmStatic
    fun showPolicyDialog(context: Context, listener: PolicyResultListener): Boolean {
        // Returns false without showing anything when a policy dialog is already up or
        // isGameTimeNow is true.
        if (PolicyDialog.isShowing() || isGameTimeNow(context)) return false
        newPolicyDialogBuilder(context, listener).show()
        return true
    }

    @JvmStatic
    fun showPolicyDialogForActivity(activity: FragmentActivity, listener: PolicyResultListener): Boolean {
        if (PolicyDialog.isShowing() || isGameTimeNow(activity)) return false
        newPolicyDialogBuilderForActivity(activity, listener).show()
        return true
    }

    @JvmStatic
    fun newPolicyHtmlBuilder(context: Context): PolicyHtmlBuilder {
        return PolicyHtmlBuilder(context)
    }

    @JvmStatic
    fun newAuthDialogBuilder(context: Context): AuthDialog.Builder {
        return AuthDialog.Builder(context)
    }

    @JvmStatic
    fun newAuthDialogBuilderForActivity(activity: FragmentActivity): AuthDialog.Builder {
        return AuthDialog.Builder(activity)
    }

    @JvmStatic
    fun newRealNameAuthDialogBuilder(context: Context): RealNameAuthDialog.Builder {
        return RealNameAuthDialog.Builder(context)
    }

    @JvmStatic
    fun newPrivatePolicyDialogBuilder(activity: FragmentActivity): PrivatePolicyDialog.Builder {
        return PrivatePolicyDialog.Builder(activity)
    }

    @JvmStatic
    fun newPolicyDialogBuilder(context: Context, listener: PolicyResultListener): PolicyDialog.Builder {
        return PolicyDialog.Builder(context).setListener(listener)
    }

    @JvmStatic
    fun newPolicyDialogBuilderForActivity(activity: FragmentActivity, listener: PolicyResultListener): PolicyDialog.Builder {
        return PolicyDialog.Builder(activity).setListener(listener)
    }

    /**
     * Collects startup options. Call initialize once, after setListener if dialogs should appear
     * automatically, since hasListener decides whether the lifecycle hooks are set up.
     */
    class Builder(private val application: Application) {
        private var listener: PolicyResultListener? = null
        private var hasListener = false
        /**
         * Held weakly so a resumed activity isn't kept alive; cleared on pause, so while no
         * activity is resumed the listener falls back to pendingShow.
         */
        private var activityRef: WeakReference<Activity?>? = null
        /**
         * Set when a state change arrives with no tracked activity; the next accepted
         * onActivityResumed shows the dialog and clears it.
         */
        private var pendingShow = false
        private var autoCheck = false

        fun setListener(listener: PolicyResultListener): Builder {
            this.listener = listener
            this.hasListener = true
            return this
        }

        fun setPublishArea(publishArea: Int): Builder {
            EwPolicySDK.setPublishArea(publishArea)
            return this
        }

        fun enableAutoCheck(): Builder {
            EwPolicySDK.setPublishArea(1)
            autoCheck = true
            return this
        }

        fun initialize() {
            val persistentFlags = PersistentFlags(
                application,
                "policy_state"
            )
            PolicyStateStore.flags.restore(persistentFlags)
            // State is attached here, so later reads skip reloading it.
            setSkipStateRefresh(true)

            // With auto check on, the saved auth mode is loaded now, because with refresh disabled
            // getAuthMode only returns the in-memory value.
            if (autoCheck) {
                val authState =
                    PreferenceReader.getInt(application, "auth_state", AuthMode.UnAuth._value)
                AuthMode.entries.firstOrNull { it._value == authState }?.let { PolicyStateStore.authMode = it }
            }
            ServerClock.start(application)
            // Setting registration and the network step run on a new thread rather than the
            // caller's.
            Thread { initializeInBackground() }.start()
            if (hasListener) {
                registerLifecycle()
            }
        }

        private fun initializeInBackground() {
            // Resolves settings by name on demand. Each one yields null without a context, unknown
            // names yield null, and gender maps true to girl and false to boy.
            StatePool.register { name ->
                when (name) {
                    "isGameTime" -> DirectSetting { context ->
                        context ?: return@DirectSetting null
                        isGameTimeNow(context)
                    }
                    "gender" -> ComputedSetting { context ->
                        context ?: return@ComputedSetting null
                        when (getUserGender(context)) {
                            true -> "girl"
                            false -> "boy"
                            null -> null
                        }
                    }
                    "ageValue" -> ComputedSetting { context ->
                        context ?: return@ComputedSetting null
                        getUserAge(context)
                    }
                    else -> null
                }
            }
            val policyHttpUtil = PolicyHttpUtil
            // When not ready, both the request and the time window preparation are skipped.
            if (!policyHttpUtil.isReady(application)) return
            policyHttpUtil.request("https://www.apple.com", 3, application)
            if (autoCheck) {
                TimeWindowChecker.prepare(application)
            }
        }

        private fun registerLifecycle() {
            createHealthTipTimer(application)
            // Fires on both the on and the off health tip notices. Either one shows the policy
            // dialog on the tracked activity, or marks it pending if none is resumed.
            addListener(object : PolicyListener {
                override fun onStateChanged(enabled: Boolean) {
                    val policyListener: PolicyResultListener = listener ?: return
                    val activity = activityRef?.get()

                    if (activity != null) {
                        showPolicyDialog(activity, policyListener)
                    } else {
                        pendingShow = true
                    }
                }
            })
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {
                    // Activities of these third-party SDKs are never used to show the dialog
                    val blockedPrefixes = arrayOf(
                        "com.bytedance",
                        "com.mbridge",
                        "com.anythink",
                        "cn.com.chinatelecom",
                        "cn.m4399",
                        "com.kwad",
                        "com.qq",
                        "com.ss.android",
                        "com.tencent",
                        "com.huawei",
                        "com.baidu",
                        "com.google",
                        "com.android",
                        "com.applovin",
                        "com.chartboost",
                        "com.inmobi",
                        "com.facebook",
                        "com.vungle",
                        "com.smaato",
                        "com.adcolony",
                        "com.ironsource",
                        "com.fyber",
                        "com.unity3d",
                        "com.alxad",
                        "com.amazon",
                        "net.pubnative.lite"
                    )

                    // Matching is by substring of the full class name, so a prefix matches
                    // wherever it appears in the name.
                    for (prefix in blockedPrefixes) {
                        if (activity.javaClass.name.contains(prefix)) return
                    }
                    if (activityRef?.get() != activity) {
                        activityRef = WeakReference(activity)
                    }
                    // Uses the FragmentActivity variant when possible; pendingShow is cleared even
                    // if the show call returned false.
                    if (pendingShow) {
                        val policyListener = listener ?: return
                        if (activity is FragmentActivity) {
                            showPolicyDialogForActivity(activity, policyListener)
                        } else {
                            showPolicyDialog(activity, policyListener)
                        }
                        pendingShow = false
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    // Only forgets the activity if it is the tracked one, so pausing some other
                    // activity leaves the current reference in place.
                    if (activityRef?.get() == activity) {
                        activityRef = null
                    }
                }
            })
        }
    }

    private val listeners = ChangeNotifier<PolicyListener>()

    /**
     * True while a health tip callback is queued, so repeated createHealthTipTimer calls don't
     * stack timers; reset when the off notice fires.
     */
    private var healthTipScheduled = false

    /**
     * Set by initialize; when true, isPolicyAgreed and getAuthMode skip reloading from storage.
     */
    private var skipStateRefresh = false

    @JvmStatic
    fun addListener(listener: PolicyListener) {
        listeners.addListener(listener)
    }

    @JvmStatic
    fun setSkipStateRefresh(enabled: Boolean) {
        skipStateRefresh = enabled
    }

    fun createHealthTipTimer(context: Context) {
        if (healthTipScheduled) return
        // Only minors on an allowed day before 21:00 get a timer.
        if (!isMinor(context)) return
        val now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA).apply {
            timeInMillis = getServerTime()
        }
        val hour = now[Calendar.HOUR_OF_DAY]
        val isGameTimeToday = now[Calendar.DAY_OF_WEEK] == Calendar.FRIDAY
            || TimeWindowChecker.isAllowedDay(now)
        if (!isGameTimeToday) return
        if (hour >= 21) return

        healthTipScheduled = true
        if (hour == 20) {
            // Already inside the 20:00 hour, so only the off notice is queued, at the next hour
            // boundary. Subtracting the server time's remainder within the hour lines up with
            // GMT+8 because that offset is whole hours.
            Handler(Looper.getMainLooper()).postDelayed({ notifyHealthTipOff() }, 3600000L - getServerTime() % 3600000L)
            return
        }

        // Delay to 20:00: at 18:30, (20 - 18) * 3600000 minus the 1800000 already elapsed in the
        // hour gives 5400000 ms, an hour and a half.
        val offset = (20 - hour) * 3600000L
        Handler(Looper.getMainLooper()).postDelayed({ notifyHealthTipOn() }, offset - getServerTime() % 3600000L)
    }

    private fun notifyHealthTipOn() {
        listeners.notifyListeners { onStateChanged(true) }
        // The off notice follows at the next hour boundary, which is 21:00 when this runs at
        // 20:00.
        Handler(Looper.getMainLooper()).postDelayed({ notifyHealthTipOff() }, 3600000L - getServerTime() % 3600000L)
    }

    private fun notifyHealthTipOff() {
        listeners.notifyListeners { onStateChanged(false) }
        // Clearing the flag lets a later createHealthTipTimer call schedule again.
        healthTipScheduled = false
    }
}
