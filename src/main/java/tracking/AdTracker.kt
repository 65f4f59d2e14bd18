package tracking

import android.content.Context
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue

/**
 * Hands ad revenue to the attribution service.
 */
object AdTracker {

    @JvmStatic
    fun onBannerShown(banner: Any?) {
        Log.d("AdTracker", "banner shown: $banner")
    }

    /** revenue is in USD; mediation names the source of the revenue, e.g. "applovin". */
    @JvmStatic
    fun trackAdRevenue(context: Context, revenue: Double, network: String, unitId: String, adType: String, placement: String, mediation: String) {
        Adjust.trackAdRevenue(AdjustAdRevenue("${mediation}_max_sdk").apply {
            setRevenue(revenue, "USD")
            setAdRevenueNetwork(network)
            setAdRevenueUnit(unitId)
            setAdRevenuePlacement("$adType:$placement")
        })
    }
}
