/*
 * Acts as the global entry point for ads. It records the start time, registers the online switch
 * keys, keeps the AdCreator that supplies every ad object, and adds a debugger toggle for skipAd.
 * Each show or ready method follows the same path. It reads the matching switch from EwConfigSDK,
 * with true as the default. Then it asks the builder for the ad object, logs and returns null when
 * the switch is off or the object is missing, and otherwise returns the ad's own result.
 * initialize must run first, because builder is lateinit and any earlier call throws.
 */
package com.ixtafen.ad.base

import android.app.Application
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.debugger.DebuggerHub
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.sp_state_notifier.SpLongFlags
import com.ixtafen.sp_state_notifier.SpValueNotifier
import listener.AdCounter
import listener.AdStateListener
import log.AdLogHub

object AdManager {
    /**
     * AdSplash subtracts this from its own timestamps to measure delays. It reads 0 until
     * initialize has run.
     */
    val initTime: Long
        get() = initTimeMillis
    private var initTimeMillis = 0L

    @JvmStatic
    lateinit var builder: AdCreator

    /** 跳过广告展示 */
    var skipAd: Boolean = false

    /**
     * Shared listener registries, exposed as static fields to Java callers.
     */
    @JvmStatic
    val adNotifier = ChangeNotifier<AdCounter>()

    val adStateNotifier = ChangeNotifier<AdStateListener>()

    /**
     * Persistent bit flags shared across ad types. AdSplash uses bits 256 and 512 so its
     * first-request and first-fill events are logged once.
     */
    @JvmStatic
    val adSpState = SpLongFlags("adSpState")

    /** Banner展示计数器 */
    @JvmStatic
    val bannerShowCount = SpValueNotifier(AdConfigKeys.lastKey, AdConfigKeys.bannerCount, 0, "banner展示数", null)

    /** 插屏广告展示计数 */
    @JvmStatic
    val interstitialShowCount = SpValueNotifier(AdConfigKeys.lastKey, AdConfigKeys.interstitialCount, 0, "插屏展示数", null)

    /** 开屏广告展示计数 */
    @JvmStatic
    val splashShowCount = SpValueNotifier(AdConfigKeys.lastKey, AdConfigKeys.splashCount, 0, "开屏展示数", null)

    /** 原生广告展示计数 */
    private val nativeShowCount = SpValueNotifier(AdConfigKeys.lastKey, AdConfigKeys.nativeCount, 0, "原生展示数", null)

    /** 激励视频展示计数 */
    @JvmStatic
    val rewardShowCount = SpValueNotifier(AdConfigKeys.lastKey, AdConfigKeys.videoCount, 0, "激励展示数", null)

    @JvmStatic
    fun initialize(context: Application, builder: AdCreator) {
        // This is stamped before anything else, so request delays are measured from the start of
        // initialization.
        initTimeMillis = System.currentTimeMillis()

        // 广告开关及参数
        EwConfigSDK.registerKey(AdConfigKeys.ewBannerSwitch, "banner广告开关")
        EwConfigSDK.registerKey(AdConfigKeys.ewInterstitialSwitch, "插屏广告开关")
        EwConfigSDK.registerKey(AdConfigKeys.ewVideoSwitch, "激励广告开关")
        EwConfigSDK.registerKey(AdConfigKeys.ewSplashSwitch, "开屏广告开关")
        EwConfigSDK.registerKey(AdConfigKeys.ewNativeSwitch, "原生广告开关")

        EwConfigSDK.registerKey(AdConfigKeys.ewInterstitialTimeLimited, "插屏广告时间间隔")

        // The field is assigned before builder.init runs, so any code reached from init that reads
        // AdManager.builder finds it set.
        this.builder = builder
        builder.init(context)

        // If the debugger has no such section, no toggle is added and skipAd stays false. The
        // lambda stores the new value and returns it unchanged.
        DebuggerHub.section("app_ad_platform")?.run {
            add(0, BoolValueInfo("跳过广告", false, "ad_skip") { _, value, _ ->
                skipAd = value
                value
            })
        }
    }

    @JvmStatic
    fun destroyInterstitial(activity: FragmentActivity, key: String?) {
        // A null key falls back to the builder's default interstitial instead of a keyed one.
        if (key == null) {
            builder.getInterstitial()?.destroy(activity)
        } else {
            builder.getInterstitial(key)?.destroy(activity)
        }
    }

    /**
     * 尝试展示插屏广告
     * @param activity 广告展示宿主Activity
     * @param checkTime 是否检查时间间隔
     * @param tag 展示平台广告的关键字
     * @param callback 广告回调，可能为null
     */
    @JvmStatic
    fun showInterstitialWithCallback(
        activity: FragmentActivity?,
        checkTime: Boolean,
        tag: String?,
        callback: ((show: Boolean) -> Unit)?
    ): Boolean? {
        // The result has three states. null means the switch is off or no interstitial exists.
        // Otherwise it is whatever tryShow returns, and only that path can reach the callback.
        return if (EwConfigSDK.getBoolean(AdConfigKeys.ewInterstitialSwitch, true)) {
            val interstitial = if (tag == null) builder.getInterstitial() else builder.getInterstitial(tag)
            if (interstitial == null) {
                AdLogHub.source.logger?.log("Interstitial", "插屏对象未实例化")
                null
            } else {
                interstitial.tryShow(activity, checkTime, callback)
            }
        } else {
            AdLogHub.source.logger?.log("Interstitial", "在线参数[${AdConfigKeys.ewInterstitialSwitch}]关闭插屏")
            null
        }
    }

    @JvmStatic
    fun showSplash(callback: ((show: Boolean) -> Unit)?): Boolean? {
        return if (EwConfigSDK.getBoolean(AdConfigKeys.ewSplashSwitch, true)) {
            val splash = builder.getSplash()
            if (splash == null) {
                AdLogHub.source.logger?.log("Splash", "开屏对象未实例化")
                null
            } else {
                // apply logs the outcome but still returns the same boolean from showSplash.
                splash.showSplash(callback).apply {
                    AdLogHub.source.logger?.log("Splash", if (this) "展示开屏" else "开屏未加载")
                }
            }
        } else {
            AdLogHub.source.logger?.log("Splash", "在线参数[${AdConfigKeys.ewSplashSwitch}]关闭开屏")
            null
        }
    }

    @JvmStatic
    fun isInterstitialReady(checkTime: Boolean, tag: String?): Boolean? {
        return if (EwConfigSDK.getBoolean(AdConfigKeys.ewInterstitialSwitch, true)) {
            val interstitial = if (tag == null) builder.getInterstitial() else builder.getInterstitial(tag)
            if (interstitial == null) {
                AdLogHub.source.logger?.log("Interstitial", "插屏对象未实例化")
                null
            } else {
                interstitial.checkReady(checkTime)
            }
        } else {
            AdLogHub.source.logger?.log("Interstitial", "在线参数[${AdConfigKeys.ewInterstitialSwitch}]关闭插屏")
            null
        }
    }

    @JvmStatic
    fun isSplashReady(): Boolean? {
        return if (EwConfigSDK.getBoolean(AdConfigKeys.ewSplashSwitch, true)) {
            val ad = builder.getSplash()
            if (ad == null) {
                AdLogHub.source.logger?.log("Splash", "开屏对象未实例化")
                null
            } else {
                ad.isReady().apply {
                    AdLogHub.source.logger?.log("Splash", "开屏${if (this) "已" else "未"}准备")
                }
            }
        } else {
            AdLogHub.source.logger?.log("Splash", "在线参数[${AdConfigKeys.ewSplashSwitch}]关闭开屏")
            null
        }
    }

    /**
     * 尝试展示激励广告
     * @param callback 广告回调，可能为null
     */
    @JvmStatic
    fun showRewardVideoWithCallback(callback: ((success: Boolean) -> Unit)? = null) {
        // When the switch is off or no video exists, the callback is never invoked. Callers
        // waiting on it get no answer in those cases.
        if (EwConfigSDK.getBoolean(AdConfigKeys.ewVideoSwitch, true)) {
            val video = builder.getVideo()
            if (video == null) {
                AdLogHub.source.logger?.log("RewardVideo", "激励对象未实例化")
            } else {
                AdLogHub.source.logger?.log("RewardVideo", "展示激励")
                video.show(callback)
            }
        } else {
            AdLogHub.source.logger?.log("RewardVideo", "在线参数[${AdConfigKeys.ewVideoSwitch}]关闭激励")
        }
    }

    @JvmStatic
    fun destroyRewardVideo() {
        // Unlike the other methods, this does not check the online switch. It destroys whatever
        // video the builder returns, if any.
        builder.getVideo().run {
            this?.destroy()
        }
    }

    @JvmStatic
    fun isRewardVideoReady(): Boolean? {
        return if (EwConfigSDK.getBoolean(AdConfigKeys.ewVideoSwitch, true)) {
            val ad = builder.getVideo()
            if (ad == null) {
                AdLogHub.source.logger?.log("RewardVideo", "激励对象未实例化")
                null
            } else {
                // hasAd decides readiness here, while splash uses isReady, which also honours
                // skipAd.
                ad.hasAd().apply {
                    AdLogHub.source.logger?.log("RewardVideo", "激励${if (this) "已" else "未"}准备")
                }
            }
        } else {
            AdLogHub.source.logger?.log("RewardVideo", "在线参数[${AdConfigKeys.ewVideoSwitch}]关闭激励")
            null
        }
    }

    /** 创建Banner广告对象 */
    @JvmStatic
    fun getBanner(activity: FragmentActivity, rootView: ViewGroup): AdBanner? {
        // No switch check is made here. The builder alone decides whether a banner is created or
        // null is returned.
        return builder.createBanner(activity, rootView)
    }

    @JvmStatic
    fun resumeAds(activity: AppCompatActivity) {
        builder.onResume(activity)
    }
}
