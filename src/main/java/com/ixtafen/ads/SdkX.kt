/*
 * Wires the app's ads, analytics, remote config, ad card, purchase checks, feedback and rating
 * into one process-wide SdkXComponent. init takes the Application, reads manifest metadata and
 * config strings, starts AppLovin and runs deferred work from its initialization callback through
 * pendingAction. launchFlow then runs the requested launch actions one after another through
 * runSequence; only SHOW_POLICY does real work, and the others finish at once. Events and user
 * properties aimed at an end point that is not ready yet wait in pendingEvents until
 * flushPendingEvents marks it ready and replays them.
 */
package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.ad.card.AdCardManager
import com.ixtafen.dialog.rate.IxtafenRateDialog
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.VerifyHelper
import callback.PolicyResultListener
import sdkdebug.SdkDebug
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Being an object, every flag below is shared by all activities that run the launch flow or call
 * the component methods.
 */
object SdkX : SdkXComponent {
    /**
     * Called three ways: (true, true) once consent is known, which sets up remote config and
     * starts Umeng; (true, false) while the policy dialog is open, which sets up remote config
     * only; and (false, false) from PolicyCallback.onAccepted, which starts Umeng without touching
     * remote config.
     */
    private fun initSdkServices(activity: AppCompatActivity, yf: Boolean, uf: Boolean) {
        if (firebaseAnalytics != null && (uf || yf)) {
            // The one-hour minimum interval is set before fetchAndActivate, so that fetch already
            // reuses values cached within the last hour.
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(1))
                    .build()
            )
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }
        if (uf || !yf) {
            initUmeng(activity)
            // Umeng is initialized first, so the events queued for it go to a started agent.
            flushPendingEvents(EventEndPoint.UMENG)
            // Before AppLovin finishes, showing the ad is left to the pendingAction that
            // runSequence sets.
            if (sdkInitialized) {
                Ads.showAd(activity)
            }
        }
    }

    // Marks the end point as ready and replays the events queued for it.
    private fun flushPendingEvents(endPoint: EventEndPoint) {
        // The flag is set before replaying, so trackEvent sends each replayed UMENG or ADJUST
        // event directly instead of queueing it again.
        if (endPoint == EventEndPoint.UMENG) {
            umengReady = true
        } else if (endPoint == EventEndPoint.ADJUST) {
            adjustReady = true
        }
        if (pendingEvents.isNotEmpty()) {
            // filter takes a snapshot, and the CopyOnWriteArrayList lets other threads keep adding
            // entries while it is replayed.
            val consumed = pendingEvents.filter { it.endPoint == endPoint }
            consumed.forEach {
                if (it.isTrack) {
                    trackEvent(endPoint, it.key, it.map)
                } else {
                    // Property entries come only from setUserProperty, whose value parameter is
                    // non-null, so the assertion holds for them.
                    setUserProperty(endPoint, it.key, it.value!!)
                }
            }
            // Only the replayed entries are removed, so entries queued for other end points stay.
            pendingEvents.removeAll(consumed.toSet())
        }
    }

    /**
     * The ad card starts only when sdkX_ixtafen_app_id is valid, and it starts in the background.
     * adCardReady is set after AdCardManager.init returns, so hasAdCard and showAdCard do nothing
     * until then. VerifyHelper starts either way.
     */
    private fun initRemovableComponent(context: Context) {
        getConfigString("sdkX_ixtafen_app_id").takeIf { it.isValidValue() }?.let { key ->
            runInBackground {
                if (isTestDevice || isDebugBuild) {
                    SdkDebug.setDebugMode(true)
                    AdCardManager.setDebug(true)
                }
                AdCardManager.init(context, key, getChannel())
                adCardReady = true
                logDebug("IxtafenAdCard inited")
            }
        }

        runInBackground {
            VerifyHelper.getInstance().init(context)
        }
    }

    /**
     * Each handler gets a continuation. true moves to idx + 1, and false stops the chain and
     * reports that action with false. For example, [SHOW_POLICY, LOGIN] with the policy accepted
     * reaches idx 2 == size and runs the finishing steps. A decline reports (SHOW_POLICY, false)
     * and skips all of them.
     */
    private fun runSequence(
        actions: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        idx: Int,
        activity: AppCompatActivity,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        if (idx < actions.size) {
            actions[idx].first(activity) { b ->
                if (b) {
                    runSequence(actions, idx + 1, activity, callback)
                } else {
                    callback(actions[idx].second, false)
                }
            }
        } else {
            // On the policy-dialog path showPolicy has already started the services. Otherwise, on
            // the MAX consent path or with no SHOW_POLICY action, they start here with both flags.
            if (policyShown) {
                if (sdkInitialized) {
                    Ads.showAd(activity)
                }
            } else {
                initSdkServices(activity, true, true)
            }
            // On the MAX consent path with no stored acceptance, this point is reached from inside
            // AppLovin's init callback after sdkInitialized is true, so the pendingAction being
            // run is not replaced.
            if (!sdkInitialized) {
                pendingAction = { Ads.showAd(activity) }
            } else if (adCardAutoShow) {
                // The ad card is enabled through the activity's main executor, so the change runs
                // on the main thread.
                ContextCompat.getMainExecutor(activity).execute {
                    enableAdCard()
                }
            }
            Ads.setPaused(false)
            // When MAX consent had not been accepted at init, Adjust starts only now, after the
            // launch actions succeed, and the entries queued for YF are then replayed.
            if (policy2Required) {
                initAdjust(activity)
                flushPendingEvents(EventEndPoint.YF)
            }
            checkUpdates(activity)
            // Success is reported with the first action of the flow, not the last one run.
            callback(launchAction, true)
        }
    }

    /**
     * With MAX consent on and no stored acceptance before AppLovin is ready, continuing waits for
     * AppLovin's init callback, which also stores isAcceptPolicy2. Without MAX consent, a stored
     * agreement starts every service at once. If there is none, the ad card stays hidden, only
     * remote config starts, and the dialog's answer is passed on through PolicyCallback.
     */
    private fun showPolicy(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        if (maxCmpEnabled) {
            val isAccept = sharedPrefs(activity).getBoolean("isAcceptPolicy2", false)
            if (!sdkInitialized && !isAccept) {
                pendingAction = {
                    with(sharedPrefs(activity).edit()) {
                        putBoolean("isAcceptPolicy2", true)
                        apply()
                    }
                    callback(true)
                }
            } else {
                callback(true)
            }
        } else {
            // Setting this tells runSequence that services were already started here.
            policyShown = true
            if (EwPolicySDK.isPolicyAgreed(activity) || sharedPrefs(activity).getBoolean("isAcceptPolicy", false)) {
                initSdkServices(activity, true, true)
                callback(true)
            } else {
                adCardAutoShow = false
                initSdkServices(activity, true, false)
                addDisposable(EwPolicySDK.newPolicyDialogBuilderForActivity(activity, PolicyCallback(activity, callback))
                    .setMode(2)
                    .show())
            }
        }
    }

    /**
     * Always succeeds, so the actions mapped to it never stop the sequence.
     */
    private fun skipAction(activity: AppCompatActivity, onResult: (Boolean) -> Unit) {
        onResult(true)
    }

    override fun getChannel(): String {
        return channelName
    }

    /**
     * Returns an empty string while Firebase is not set up, meaning google_app_id was missing or
     * the background lookup had not finished.
     */
    override fun getOnlineParam(key: String): String {
        return if (firebaseAnalytics == null) {
            ""
        } else {
            FirebaseRemoteConfig.getInstance().getString(key)
        }
    }

    /**
     * Stays false until the background ad card init has completed.
     */
    override fun hasAdCard(): Boolean {
        return adCardReady && AdCardManager.hasAdCard(currentActivity())
    }

    override fun showAdCard(eventParams: Map<String, Any?>) {
        if (adCardReady) {
            // The event parameters are applied before show, on the UI thread, to the activity
            // current at that moment.
            currentActivity().runOnUiThread {
                eventParams.forEach { AdCardManager.setEventParam(it.key, it.value) }
                AdCardManager.show(currentActivity())
            }
        }
    }

    override fun checkNetworkAvailable(activity: Activity): Boolean {
        return isNetworkAvailable(activity)
    }

    /**
     * A null action list means SHOW_POLICY alone. An empty list goes straight to the finishing
     * steps and reports the default SHOW_POLICY.
     */
    override fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        registerLaunchActivity(activity)
        val finalActions = actions ?: listOf(LaunchAction.SHOW_POLICY)
        val handlerMap = mapOf<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit>(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction
        )
        if (finalActions.isNotEmpty()) {
            launchAction = finalActions.first()
        }
        // Firebase is created in the background only when the google_app_id resource is valid.
        // Until then, Firebase calls are dropped.
        runInBackground {
            if (ResourceReader(activity).getString("google_app_id").isValidValue()) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            }
        }
        val sequence = mutableListOf<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>()
        finalActions.forEach {
            // An action missing from handlerMap throws NullPointerException here, before any
            // handler runs.
            sequence.add(handlerMap[it]!! to it)
        }
        runSequence(sequence, 0, activity, callback)
    }

    /**
     * YF properties are queued until YF is ready. Firebase gets the value as a string, and all
     * other end points ignore it.
     */
    override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.YF -> {
                if (isYfReady) {
                    setYfUserProperty(key, value)
                } else {
                    pendingEvents.add(PendingEvent(false, endPoint, key, null, value))
                }
            }
            EventEndPoint.FIREBASE -> {
                firebaseAnalytics?.setUserProperty(key, value.toString())
            }
            else -> {
            }
        }
    }

    override fun trackEvent(endPoint: EventEndPoint, key: String, map: Map<String, Any?>?) {
        when (endPoint) {
            EventEndPoint.YF -> {
                if (isYfReady) {
                    YFDataAgent.trackEvents(key, map)
                } else {
                    pendingEvents.add(PendingEvent(true, endPoint, key, map))
                }
            }
            EventEndPoint.FIREBASE -> {
                // Map entries become a Bundle through SdkConfigHelper.createBundle, and a null map
                // becomes an empty Bundle.
                firebaseAnalytics?.logEvent(key, map?.let { m -> SdkConfigHelper.createBundle(*m.toList().toTypedArray()) } ?: Bundle())
            }
            EventEndPoint.ADJUST -> {
                if (adjustReady) {
                    // Adjust gets only the key as its event token, and the map is not sent.
                    Adjust.trackEvent(AdjustEvent(key))
                } else {
                    pendingEvents.add(PendingEvent(true, endPoint, key, map))
                }
            }
            EventEndPoint.UMENG -> {
                // Without a configured Umeng id, events are dropped rather than queued.
                if (hasUmengId) {
                    if (umengReady) {
                        if (map.isNullOrEmpty()) {
                            MobclickAgent.onEvent(app, key)
                        } else {
                            MobclickAgent.onEventObject(app, key, map)
                        }
                    } else {
                        pendingEvents.add(PendingEvent(true, endPoint, key, map))
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun verifyPurchase(purchase: Purchase) {
        // The type is lowercased with Locale.ROOT, so the string does not change with the device
        // language (for example, a Turkish locale would otherwise turn "I" into a dotless i).
        VerifyHelper.getInstance().verifyPurchase(
            purchase.type.toString().lowercase(Locale.ROOT),
            purchase.skuId,
            purchase.price,
            purchase.priceMicros,
            purchase.currencyCode,
            purchase.orderId,
            purchase.purchaseToken,
            purchase.purchaseTime,
            null
        )
    }

    override fun showTerms(activity: Activity) {
        // The external terms URL is used only when MAX consent is on and sdkX_terms_url is valid.
        // Otherwise the built-in page opens with false.
        if (!maxCmpEnabled || !getConfigString("sdkX_terms_url").isValidValue()) {
            openPolicyPage(activity, false)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getConfigString("sdkX_terms_url")))
            // If no app can handle the URL, nothing opens.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }

    override fun showPrivatePolicy(activity: Activity) {
        if (maxCmpEnabled) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getConfigString("sdkX_policy_url")))
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        } else {
            openPolicyPage(activity, true)
        }
    }

    override fun showFeedback() {
        // Warns and returns when the current activity is not an AppCompatActivity.
        val activity =
            currentActivity().let { if (it is AppCompatActivity) it else null } ?: return logWarning(
                "currentActivity is not AppCompatActivity"
            )
        val appId = getConfigString("sdkX_ixtafen_app_id")
        val appSecret = getConfigString("sdkX_ixtafen_app_secret")
        if (!appId.isValidValue() || !appSecret.isValidValue()) {
            logWarning("miss ixtafen_app_id or ixtafen_app_secret")
            return
        }
        // versionName may be null and is passed on as it is.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        activity.runOnUiThread {
            openFeedback(activity, version, appId, appSecret)
        }
    }

    override fun showRateDialog(activity: Activity, isStrict: Boolean) {
        val activityReal =
            activity.let { if (it is AppCompatActivity) it else null } ?: return logWarning(
                "activity is not AppCompatActivity"
            )
        val appId = getConfigString("sdkX_ixtafen_app_id")
        val appSecret = getConfigString("sdkX_ixtafen_app_secret")
        if (!appId.isValidValue() || !appSecret.isValidValue()) {
            logWarning("miss ixtafen_app_id or ixtafen_app_secret")
            return
        }
        // The popup event is logged before the dialog opens, and it is logged even if showing the
        // dialog later fails.
        trackEvent(EventEndPoint.YF, "popup_window", mapOf("popup_id" to "rate"))
        activityReal.runOnUiThread {
            openRateDialog(activityReal, appId, appSecret, isStrict)
        }
    }

    /**
     * Bridges the policy dialog's result into the runSequence continuation.
     */
    class PolicyCallback(
        private val activity: AppCompatActivity,
        private val onResult: (Boolean) -> Unit
    ) : PolicyResultListener {
        override fun onDeclined() {
            // A decline is reported to Umeng and stops the launch sequence.
            UMConfigure.submitPolicyGrantResult(activity, false)
            onResult(false)
        }

        override fun onAccepted() {
            with(sharedPrefs(activity).edit()) {
                // The stored flag makes later launches skip the dialog.
                putBoolean("isAcceptPolicy", true)
                apply()
            }
            SdkX.initSdkServices(activity, yf = false, uf = false)
            onResult(true)
        }
    }

    class RateCallback : IxtafenRateDialog.OnRateListener {
        override fun onRate(flags: Int) {
            // Records the rating flags as a string on the YF end point.
            SdkX.trackEvent(
                EventEndPoint.YF, "button_click", mapOf(
                    "button_id" to "rate",
                    "flags" to flags.toString()
                )
            )
        }
    }

    private lateinit var app: Application
    /**
     * Holds a single deferred step, which runs once in AppLovin's init callback and is then
     * cleared. A later assignment replaces an earlier one.
     */
    private var pendingAction: (() -> Unit)? = null

    // Events and user properties waiting for their end point to become ready.
    private val pendingEvents = CopyOnWriteArrayList<PendingEvent>()
    private var firebaseAnalytics: FirebaseAnalytics? = null

    @Volatile
    private var umengReady = false

    /**
     * Starts true, so Adjust events go out directly unless flushPendingEvents runs first.
     */
    @Volatile
    private var adjustReady = true

    /**
     * Set in init from sdkX_umengId. While it is false, Umeng events are dropped.
     */
    @Volatile
    private var hasUmengId = false
    private var launchAction = LaunchAction.SHOW_POLICY

    @Volatile
    private var maxCmpEnabled = false

    /**
     * True when MAX consent is on and not yet accepted. It moves ad card and purchase helper
     * startup into the AppLovin callback and Adjust startup to the end of the launch flow.
     */
    @Volatile
    private var policy2Required = false

    @Volatile
    private var sdkInitialized = false
    private var policyShown = false
    /**
     * Cleared when the policy dialog has to be shown, which keeps the ad card hidden after that
     * launch.
     */
    private var adCardAutoShow = true

    @Volatile
    private var adCardReady = false

    /**
     * Replaced by the APP_STORE manifest metadata when present.
     */
    private var channelName: String = "Google Play"

    /**
     * Must run before launchFlow, because app and the MAX consent flags are read there and later.
     */
    fun init(context: Application) {
        app = context
        initTracking(context)
        initAnalytics(context)
        // When metaData is null, the channel keeps its default.
        context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        ).metaData?.let {
            if (it.containsKey("APP_STORE")) {
                channelName = it["APP_STORE"].toString()
                setAppStore(channelName)
            }
        }
        // toBoolean is true only for "true" in any letter case, so a missing value leaves MAX
        // consent off.
        maxCmpEnabled = getConfigString("sdkX_max_cmp").toBoolean()
        hasUmengId = getConfigString("sdkX_umengId").isValidValue()
        val settings = AppLovinSdkSettings(context)
        settings.isExceptionHandlerEnabled = false
        if (!isDebugBuild) {
            settings.setCreativeDebuggerEnabled(false)
        }
        SdkConfigHelper.getInitAdUnitIds(context)?.let {
            settings.initializationAdUnitIds = it
        }
        if (maxCmpEnabled) {
            settings.termsAndPrivacyPolicyFlowSettings.apply {
                isEnabled = true
                privacyPolicyUri = Uri.parse(getConfigString("sdkX_policy_url"))
                getConfigString("sdkX_terms_url").takeIf { it.isValidValue() }?.let {
                    termsOfServiceUri = Uri.parse(it)
                }
                if (isDebugBuild) {
                    debugUserGeography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                }
            }
        }
        // Read once at init, so an acceptance stored during this process does not change it.
        policy2Required = maxCmpEnabled && !sharedPrefs(context).getBoolean("isAcceptPolicy2", false)
        val initExtra: () -> Unit = {
            initRemovableComponent(context)
        }
        AppLovinSdk.getInstance(settings, context).apply {
            mediationProvider = "max"
            // AppLovin may call this callback only after launchFlow has set pendingAction, which
            // is why the deferred step runs here.
            initializeSdk { configuration ->
                if (policy2Required) {
                    initExtra()
                }
                setGdprGeography(configuration.consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR)
                // Set before pendingAction runs, so code it calls sees AppLovin as ready.
                sdkInitialized = true
                pendingAction?.invoke()
                pendingAction = null
                // setPackage limits the broadcast to this app's own receivers.
                context.sendBroadcast(Intent("APPLOVIN_INITIALIZED").apply {
                    setPackage(context.packageName)
                })
                logDebug("AppLovinSdk inited")
            }
        }
        initAds(context, false, true, !policy2Required)
        initTrackingDefaults(context)
        context.registerActivityLifecycleCallbacks(SdkLifecycleObserver())
        // Without a pending MAX consent, the ad card and purchase helper start right away instead
        // of waiting for AppLovin.
        if (!policy2Required) {
            initExtra()
        }
    }

    private fun enableAdCard() {
        Ads.setAdCardVisible(true)
    }

    private fun openFeedback(
        activity: AppCompatActivity,
        versionName: String?,
        appId: String,
        appSecret: String
    ) {
        // Opens the feedback screen with the version and credentials checked by showFeedback.
        com.ixtafen.feedback.Feedback.show(activity, versionName, appId, appSecret)
    }

    private fun openRateDialog(
        activityReal: AppCompatActivity,
        appId: String,
        appSecret: String,
        isStrict: Boolean
    ) {
        // RateCallback logs the user's choice once the dialog reports it.
        IxtafenRateDialog.Builder().setup(activityReal, appId, appSecret, isStrict)
            .setOnRateListener(RateCallback())
            .show()
    }
}
