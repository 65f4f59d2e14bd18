/*
 * Holds the current ad objects of each type for an app, plus a keyed map of interstitials.
 * Subclasses fill these through the protected setters and supply init, canShow, banner creation
 * and banner height. The companion holds global settings shared by every instance: the enable
 * flag, the event listener and the no-ad callback. AdBanner reads these settings. Builder writes
 * them straight into the companion, so they take effect as each setter is called, even before
 * build(). onResume applies deferred work once canShow allows it.
 */
package com.ixtafen.ad.base

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixtafen.dialog.StateDialogFragment
import listener.AdEventListener

abstract class AdCreator {

    private var interstitial: AdInterstitial? = null
    private var banner: AdBanner? = null
    /**
     * A container waiting for the banner to be shown in it on the next allowed resume.
     */
    private var bannerContainer: ViewGroup? = null
    private var video: AdVideo? = null
    private var splash: AdSplash? = null
    private var pendingAction: (() -> Unit)? = null


    private var shown = false

    /**
     * Returns early when canShow is false, leaving the container and pending action for a later
     * resume. The container is cleared after use, so the banner is shown in it once. pendingAction
     * is not cleared and runs again on every allowed resume.
     */
    fun onResume(activity: AppCompatActivity) {
        if (!canShow(activity)) {
            return
        }
        shown = true
        bannerContainer?.let {
            banner?.show(it, bannerPosition)
            bannerContainer = null
        }

        pendingAction?.invoke()
    }

    companion object {
        /**
         * The JvmName gives Java callers isEnabled() instead of getIsEnabled().
         */
        @get:JvmName("isEnabled")
        var isEnabled: Boolean = false
        var adListener: AdEventListener? = null


        private var dialogFactory: ((Context) -> Dialog)? = null

        fun getDialogFactory(): ((Context) -> Dialog)? = dialogFactory

        private var fragmentFactory: ((Context) -> StateDialogFragment)? = null

        fun getFragmentFactory(): ((Context) -> StateDialogFragment)? = fragmentFactory

        /**
         * The default returns false, which means the user is not a no-ad user and ads may show.
         */
        var noAdCallback: () -> Boolean = { false }
    }

    abstract fun init(application: Application)
    protected abstract fun canShow(activity: AppCompatActivity): Boolean


    protected fun getCurrentInterstitial(): AdInterstitial? {
        return interstitial
    }

    /**
     * Interstitials looked up by key. Subclasses add to it through getInterstitials(), and
     * getInterstitial(key) returns null for unknown keys.
     */
    private val interstitials: HashMap<String, AdInterstitial> = HashMap()
    protected fun getInterstitials(): HashMap<String, AdInterstitial> {
        return interstitials
    }

    protected fun getCurrentSplash(): AdSplash? {
        return splash
    }

    protected fun getCurrentVideo(): AdVideo? {
        return video
    }

    fun getInterstitial(): AdInterstitial? {
        return interstitial
    }

    fun getInterstitial(key: String): AdInterstitial? {
        return interstitials[key]
    }

    fun getSplash(): AdSplash? {
        return splash
    }

    fun getVideo(): AdVideo? {
        return video
    }


    abstract fun getBannerHeight(context: Context): Int

    /**
     * Passed as the gravity argument to AdBanner.show when a pending banner is shown in onResume.
     */
    private var bannerPosition: Int = Gravity.BOTTOM

    abstract fun createBanner(activity: FragmentActivity, rootView: ViewGroup): AdBanner


    protected fun setBanner(banner: AdBanner?) {
        this.banner = banner
    }

    protected fun setInterstitial(interstitial: AdInterstitial?) {
        this.interstitial = interstitial
    }

    protected fun setVideo(video: AdVideo?) {
        this.video = video
    }

    protected fun setSplash(splash: AdSplash?) {
        this.splash = splash
    }

    /**
     * Each setter returns the builder for chaining and changes companion state shared by all
     * creators.
     */
    abstract class Builder {
        fun setNoAdCallback(callback: () -> Boolean): Builder {
            noAdCallback = callback
            return this
        }

        fun enable(): Builder {
            isEnabled = true
            return this
        }

        fun setAdListener(listener: AdEventListener): Builder {
            adListener = listener
            return this
        }

        abstract fun build(): AdCreator
    }

}
