/*
 * Shows a staggered grid of mask pictures with native ad slots mixed in, and opens WorkActivity
 * for a chosen picture. Pictures whose state has bit 1 set are locked. Clicking one starts a
 * rewarded video, stores the picture in pendingPicture and subscribes to ad state. onAdClosed then
 * clears the bit, saves the picture to the database and launches WorkActivity. Billing callbacks
 * and the VIP notifier record VIP flags in AppSettings and preferences. selectedPosition, updated
 * on scroll, bounds which items refreshVisiblePictures re-binds after returns, video loads and
 * premium unlocks.
 */
package com.ixtafen.magicdoodle.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdManager
import com.ixtafen.ad.base.AdType
import com.ixtafen.billing.BillingHelperGoogle
import com.ixtafen.billing.BillingItem
import com.ixtafen.billing.BillingListener
import com.ixtafen.event.EwEventSDK
import com.ixtafen.magicdoodle.activity.base.BaseActivity
import com.ixtafen.magicdoodle.database.DBHelper
import com.ixtafen.magicdoodle.database.model.MaskPicture
import com.ixtafen.magicdoodle.helper.RewardVideo
import com.ixtafen.magicdoodle.recycler_view.adapter.MaskPictureAdapter
import com.ixtafen.magicdoodle.utils.PreferenceUtils
import com.ixtafen.magicdoodle.utils.ToastHelper
import com.ixtafen.nativead.NativeAdWrapAdapter
import com.ixtafen.notifier.ValueListener
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.util.PolicyHttpUtil
import com.ixtafen.util.ThreadUtil
import app.adapter.ItemClickListener
import listener.AdStateListener
import listener.AdCounter
import app.device.AppSettings
import dialog.AdvDialog
import app.flags.FlagOps
import premium.PremiumManager
import app.listener.ItemSelector

class LevelWorksActivity : BaseActivity(), ItemClickListener<MaskPicture>, AdStateListener, AdCounter, BillingListener, ValueListener<Boolean>, ItemSelector {

    private lateinit var recyclerView: RecyclerView
    private lateinit var maskPictureAdapter: MaskPictureAdapter
    /**
     * Picture waiting on a rewarded video; set on click, then read and cleared in onAdClosed.
     */
    private var pendingPicture: MaskPicture? = null
    /**
     * Adapter position of the first visible child, taken whenever the scroll state changes; starts
     * at 0.
     */
    private var selectedPosition = 0
    private var nativeAdWrapAdapter: NativeAdWrapAdapter<RecyclerView.ViewHolder>? = null
    /**
     * Cache from adapter position to whether the native ad wrapper puts an ad there, filled lazily
     * by getItemAdStates.
     */
    private val itemAdStates = HashMap<Int, Boolean>()
    /**
     * Runs on return from a launched activity: it re-reads the title, re-binds the item whose code
     * came back as "pId" (or -1 if none was sent), then refreshes the visible window.
     */
    override fun onPrepareReceive() {
        findViewById<TextView>(com.drawapp.magicdoodle.R.id.title).text = maskPictureAdapter.getTitle()
        val long = getReceivedLong("pId") ?: -1L
        maskPictureAdapter.refreshItemByCode(long)
        hasReceivedFlag(256)
        refreshVisiblePictures()
    }

    override fun onItemClick(data: MaskPicture, position: Int, view: View, vararg args: Any?) {
        // Locked pictures are unlocked through a rewarded video
        if (FlagOps.contains(data.state, 1L)) {
            if (!AppSettings.purchase && AppSettings.colorPics != "true") {
                // A true result means a video is being shown, so the picture is kept and this
                // activity waits for onAdClosed.
                if (RewardVideo.UNLOCK_PIC.showVideo(this)) {
                    pendingPicture = data
                    AdManager.adStateNotifier.addListener(this)
                } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isAuthorized()) {
                    ToastHelper.showToast(this, R.string.pic_no_ad)
                } else {
                    // Clearing these window flags lets the dialog take focus and show outside
                    // fullscreen mode.
                    val dialog = EwPolicySDK.newAuthDialogBuilderForActivity(this).create()
                    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    dialog.show()
                }
            } else {
                if (RewardVideo.UNLOCK_PIC.showVideo(this)) {
                    pendingPicture = data
                    AdManager.adStateNotifier.addListener(this)
                } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isAuthorized()) {
                    ToastHelper.showToast(this, R.string.pic_no_ad)
                } else {
                    val dialog = EwPolicySDK.newAuthDialogBuilderForActivity(this).create()
                    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    dialog.show()
                }
            }
        } else {
            // The flag and the "pId" long must be set before launchForResult so that
            // WorkActivity receives them.
            addSendFlag(64)
            putLong("pId", data.code, true)
            launchForResult(WorkActivity::class.java, true)
        }
    }

    /**
     * This screen claims no SKU.
     */
    override fun isSkuHandled(sku: BillingItem): Boolean {
        return false
    }

    /**
     * Acts only when a rewarded VIDEO closes with a picture pending; the picture is copied to a
     * local first so the background task keeps it after the field is cleared below.
     */
    override fun onAdClosed(adType: AdType, isRewarded: Boolean) {
        val data = pendingPicture
        if (isRewarded && adType === AdType.VIDEO && data != null) {
            ThreadUtil.execute {
                // Drops four characters from each end of mask, so a 12-character mask yields its
                // characters 4 to 7; a mask shorter than eight characters makes substring throw
                // inside the task.
                val name = data.mask.substring(4, data.mask.length - 4)
                EwEventSDK.getEventPlatform().logEvent(
                    this, "unlock", mapOf(
                        "target_key" to "ad_unlock_pic",
                        "scene_id" to name
                    )
                )
                // Clears bit 1 so the picture counts as unlocked and persists it, then launches
                // WorkActivity with the same flag and "pId" as a normal click.
                data.state = FlagOps.andNot(data.state, 1L)
                DBHelper.maskPictureService.update(data)
                addSendFlag(64)
                putLong("pId", data.code, true)
                launchForResult(WorkActivity::class.java, true)
            }
            // These run right after the task is scheduled, without waiting for the database
            // update.
            pendingPicture = null
            refreshVisiblePictures()
        }
    }

    override fun onChanged(success: Boolean, tag: Any?, vararg extras: Any?) {
        // Only a successful change reported by the VIP notifier counts. The tag is
        // compared by identity.
        if (tag === BillingHelperGoogle.getVipNotifier() && success) {
            // When neither purchase nor colorPics is set, only the old-VIP flag is stored;
            // otherwise new VIP is stored, premium is unlocked, and the refresh and toast are
            // posted to the main looper so they run on the UI thread.
            if (!AppSettings.purchase && AppSettings.colorPics != "true") {
                AppSettings.isOldVip = true
                PreferenceUtils.putBoolean(this, "VIP", "isoldVIP", true)
            } else {
                AppSettings.isNewVip = true
                PreferenceUtils.putBoolean(this, "VIP", "isnewVIP", true)
                PremiumManager.unlockPremium()
                Handler(Looper.getMainLooper()).post {
                    refreshVisiblePictures()
                    val string = resources.getString(R.string.premium_unlocked)
                    ToastHelper.showToast(this, string, -1)
                }
            }
        }
    }


    /**
     * Re-binds only the listed adapter positions that fall between selectedPosition and
     * selectedPosition + 9; with selectedPosition 5 the window is 5..14, so positions 6 and 9 are
     * refreshed.
     */
    private fun refreshVisiblePictures() {
            var arrays= arrayOf(0,6,9,15,21,27,32,37,42,48)
        for (i in arrays.indices) {
            if (selectedPosition <= arrays[i] && arrays[i] <= selectedPosition + 9) {
                maskPictureAdapter.refreshItem(arrays[i])
            }
        }
    }

    /**
     * Shows a dialog with the given text and a single confirm button; showMessage routes here.
     */
    private fun showMessageDialog(@StringRes resId: Int) {
        val builder = AdvDialog.AdvDialogBuilder(this)
        builder.setContentResId(resId)
        builder.setPositiveResId(R.string.sure)
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        recyclerView = findViewById(R.id.recycle_view)
        maskPictureAdapter = MaskPictureAdapter(this)
        maskPictureAdapter.itemClickListener = this

        recyclerView.layoutManager = StaggeredGridLayoutManager(maskPictureAdapter.getColumnCount(), StaggeredGridLayoutManager.VERTICAL)
        // The picture adapter is wrapped so native ads are placed among the items; ad cells get
        // square params of the item size with item padding on every side.
        nativeAdWrapAdapter = NativeAdWrapAdapter.Builder(this, maskPictureAdapter, R.layout.adnative_layout)
            .setLayoutParams(RecyclerView.LayoutParams(maskPictureAdapter.getItemSize(),maskPictureAdapter.getItemSize()).apply {
                setMargins(maskPictureAdapter.getItemPadding(), maskPictureAdapter.getItemPadding(), maskPictureAdapter.getItemPadding(), maskPictureAdapter.getItemPadding())
            }).build()
        recyclerView.adapter = nativeAdWrapAdapter
        maskPictureAdapter.setSelectorChecked(this)

        val padding = maskPictureAdapter.getItemPadding()
        // Left and right padding match the item padding, and bottom padding is zero.
        recyclerView.setPadding(padding, recyclerView.paddingTop, padding, 0)
        recyclerView.setHasFixedSize(true)

        findViewById<TextView>(com.drawapp.magicdoodle.R.id.title).text = maskPictureAdapter.getTitle()
        findViewById<View>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any failure while reading the first child's position is swallowed, keeping the
                // previous selectedPosition.
                if (recyclerView.childCount > 0) {
                    try {
                        val child = recyclerView.getChildAt(0)
                        selectedPosition = (child.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                    } catch (e: Exception) {
                    }
                }
            }
        })
        // The VIP listener added here is removed again in onDestroy.
        AdManager.adNotifier.addListener(this)
        adBanner = AdManager.getBanner(this, findViewById(R.id.root))
        BillingHelperGoogle.getVipNotifier().addListener(this)
    }

    override fun onDestroy() {
        BillingHelperGoogle.getVipNotifier().removeListener(this)
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // Each time the screen resumes, the current area and the default event parameter are set
        // to level_mode.
        AppSettings.currentArea = "level_mode"
        EwEventSDK.getEventPlatform().addDefaultEventParameters(this, "area_id", "level_mode")
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The list argument is ignored. The map is built once from the total mask picture count and
     * reused while it is non-empty; with no pictures it stays empty and is rebuilt on every call.
     * Needs nativeAdWrapAdapter from onCreate.
     */
    override fun getItemAdStates(list: Any?): HashMap<Int, Boolean>? {
        if(itemAdStates.size==0){
            val count=DBHelper.maskPictureService.listALL().size
            (0 until count).forEach {
                if(nativeAdWrapAdapter!!.isAdPosition(it)){
                    itemAdStates[it]=true
                }else{
                    itemAdStates[it]=false
                }
            }
        }
        return itemAdStates
    }

    override fun showMessage(resId: Int) {
        showMessageDialog(resId)
    }

    /**
     * Only video loads matter; they re-bind the visible window.
     */
    override fun onAdLoaded(adType: AdType) {
        if(adType==AdType.VIDEO) {
            refreshVisiblePictures()
        }
    }

    /**
     * Mirrors onChanged, except that the new-VIP branch runs only once: after isNewVip is set,
     * later purchases neither unlock premium again nor show the toast.
     */
    override fun onPurchased(billingItem: BillingItem) {
        if (!AppSettings.purchase && AppSettings.colorPics != "true") {
            AppSettings.isOldVip = true
            PreferenceUtils.putBoolean(this, "VIP", "isoldVIP", true)
        } else if (!AppSettings.isNewVip) {
            AppSettings.isNewVip = true
            PreferenceUtils.putBoolean(this, "VIP", "isnewVIP", true)
            PremiumManager.unlockPremium()
            Handler(Looper.getMainLooper()).post {
                refreshVisiblePictures()
                val string = resources.getString(R.string.premium_unlocked)
                ToastHelper.showToast(this, string, -1)
            }
        }
    }

    override fun onPurchaseChanged(billingItem: BillingItem) {
    }

    override fun onPurchaseRemoved(billingItem: BillingItem) {
    }
}
