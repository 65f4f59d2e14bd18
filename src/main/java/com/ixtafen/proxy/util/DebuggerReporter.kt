/*
 * Records which integration data points have been reported, as entries in one debugger info
 * section. Each method adds labelled entries to the section. The object's init decides once, on
 * first access, whether reporting happens at all. When the debugger is unsupported or disabled,
 * every call ends up doing nothing.
 */
package com.ixtafen.proxy.util

import com.ixtafen.debugger.DebuggerHub
import com.ixtafen.debugger.item.DisplayInfoSection
import com.ixtafen.debugger.item.SimpleDisplayInfo

object DebuggerReporter {
    /**
     * One-shot flags: once a revenue kind has been reported, later calls for that kind add nothing
     * more.
     */
    private var applovinRevenueReported = false
    private var chartboostRevenueReported = false
    private var arRevenueReported = false
    private var lroRevenueReported = false
    private var debuggerSupported = false
    private var infoSection: DisplayInfoSection? = null

    /**
     * infoSection stays null unless the debugger library is present and DebuggerHub is enabled, so
     * the null-safe adds below quietly skip.
     */
    init {
        debuggerSupported = Lib.Debugger.isSupport
        if (debuggerSupported && DebuggerHub.isEnabled()) {
            infoSection = DisplayInfoSection("投放/变现需求").also {
                DebuggerHub.register("inner_support", it)
            }
        }
    }

    /**
     * Unlike the revenue methods, this has no guard flag, so each call appends the entries again.
     */
    fun reportAdjustDeviceIds() {
        if (!debuggerSupported) return
        infoSection?.add(SimpleDisplayInfo("Adjust-Imei"))
        infoSection?.add(SimpleDisplayInfo("Adjust-Oaid"))
    }

    fun reportAdjustPushToken() {
        if (!debuggerSupported) return
        infoSection?.add(SimpleDisplayInfo("Adjust-PushToken"))
    }

    fun reportAdImpressionRevenue() {
        // Checking and setting the flag before adding limits this entry to one per process, even
        // if ads report revenue many times.
        if (debuggerSupported && !arRevenueReported) {
            arRevenueReported = true
            infoSection?.add(SimpleDisplayInfo("ARO(firebase-ad_impression)"))
        }
    }

    fun reportLroRevenue() {
        if (debuggerSupported && !lroRevenueReported) {
            lroRevenueReported = true
            infoSection?.add(SimpleDisplayInfo("LRO(firebase-revenue)"))
        }
    }

    fun reportApplovinAdRevenue() {
        if (debuggerSupported && !applovinRevenueReported) {
            applovinRevenueReported = true
            infoSection?.add(
                SimpleDisplayInfo("sdk2sdk(Crs-AdLtv)--Applovin(Adjust.trackAdRevenue)")
            )
        }
    }

    fun reportChartboostAdRevenue() {
        if (debuggerSupported && !chartboostRevenueReported) {
            chartboostRevenueReported = true
            infoSection?.add(
                SimpleDisplayInfo("sdk2sdk(Crs-AdLtv)--Chartboost(Adjust.trackAdRevenue)")
            )
        }
    }

    /**
     * Adds two entries per call, with no deduplication.
     */
    fun reportChannelInfo() {
        if (!debuggerSupported) return
        infoSection?.add(SimpleDisplayInfo("一帆-first_channel"))
        infoSection?.add(SimpleDisplayInfo("一帆-latest_channel"))
    }

    fun reportSignHash() {
        if (!debuggerSupported) return
        infoSection?.add(SimpleDisplayInfo("一帆-sign_hash"))
    }

    fun reportAdjustTrackerInfo() {
        if (!debuggerSupported) return
        infoSection?.add(SimpleDisplayInfo("一帆-adjust_tracker_name"))
        infoSection?.add(SimpleDisplayInfo("一帆-adjust_id"))
    }
}
