/*
 * Wraps one MAX banner view as an AdBanner and forwards its MAX callbacks, with the ad's network
 * name, to the base class's onAdLoaded, onAdClicked, onAdError and onPaidEvent. display attaches
 * the view to a parent on the first call only, then shows it and requests an ad. hide only makes
 * it gone, so it stays attached for the next display. destroy releases the view and detaches it.
 * The displayed, hidden, expanded and collapsed events are ignored.
 */
package ads

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.ixtafen.ad.base.AdBanner

/**
 * A MAX banner, placed in the parent it is shown in at the given gravity.
 */
class AppLovinBanner(activity: FragmentActivity, unitId: String) : AdBanner(activity), MaxAdViewAdListener,
    MaxAdRevenueListener {

    /**
     * height() truncates: at density 2.75, 50 × 2.75 = 137.5 becomes 137 px.
     */
    companion object {
        /** 50dp, the height of a MAX phone banner, in pixels. */
        fun height() = (50 * Resources.getSystem().displayMetrics.density).toInt()
    }

    private val adView = MaxAdView(unitId, activity).also {
        it.setListener(this)
        it.setRevenueListener(this)
    }

    override fun display(parent: ViewGroup?, gravity: Int) {
        // The view is added only while it has no parent, so a later display with a different
        // parent leaves it where it already is.
        if (adView.parent == null && parent != null) {
            parent.addView(adView, if (parent is ConstraintLayout) {
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height()).apply {
                    // Any gravity other than Gravity.TOP, such as BOTTOM or CENTER, pins the
                    // banner to the parent's bottom.
                    if (gravity == android.view.Gravity.TOP) topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    else bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            } else {
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height(), gravity)
            })
        }
        adView.visibility = View.VISIBLE
        // Every display requests a new ad, even when the banner was only hidden.
        adView.loadAd()
    }

    override fun hide(parent: ViewGroup?) {
        // The view stays in its parent, so the next display skips adding it and only shows and
        // reloads it.
        adView.visibility = View.GONE
    }

    override fun reload() = adView.loadAd()

    override fun destroy() {
        adView.destroy()
        (adView.parent as? ViewGroup)?.removeView(adView)
    }

    override fun onAdLoaded(ad: MaxAd?) = onAdLoaded(ad?.networkName)

    override fun onAdDisplayed(ad: MaxAd?) {}

    override fun onAdHidden(ad: MaxAd?) {}

    override fun onAdExpanded(ad: MaxAd?) {}

    override fun onAdCollapsed(ad: MaxAd?) {}

    override fun onAdClicked(ad: MaxAd?) = onAdClicked(ad?.networkName)

    /**
     * A failed load has no ad, so no network name is passed.
     */
    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) = onAdError(null)

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) = onAdError(ad?.networkName)

    /**
     * A missing network name or unit id is reported as "unknown" and missing revenue as 0.0. The
     * unit id is passed twice: once with that fallback and once as it is, possibly null.
     */
    override fun onAdRevenuePaid(ad: MaxAd?) =
        onPaidEvent(ad?.networkName ?: "unknown", ad?.revenue ?: 0.0, "USD", ad?.adUnitId ?: "unknown", ad?.adUnitId)
}
