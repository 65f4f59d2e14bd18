/*
 * Runs the app's main screen. A bottom bar switches among three containers: a home panel of mode
 * buttons, a pager that holds the preset gallery and the saved works, and a coloring grid. Each
 * tap either launches another activity or opens a dialog. Purchase state lives in static
 * AppSettings fields; onCreate loads it from stored preferences and purchase records, the billing
 * callbacks update it, and updateAdVisibility turns it into banner and remove-ads button
 * visibility. Other screens are opened through addSendFlag, putLong and launchForResult, and
 * onPrepareReceive reads the returned flags and values before resetTransmitState clears them,
 * while locked coloring pictures are unlocked through a reward video whose close event finishes
 * the unlock in onAdClosed.
 */
package com.ixtafen.magicdoodle.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.drawapp.magicdoodle.R;
import com.ixtafen.ad.base.AdBanner;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.BillingListener;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.dialog.rate.IxtafenRateDialog;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.magicdoodle.MyApplication;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.ColoringPicture;
import com.ixtafen.magicdoodle.database.model.ShinePicture;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.magicdoodle.helper.RewardVideo;
import com.ixtafen.magicdoodle.recycler_view.adapter.ColoringPictureAdapter;
import com.ixtafen.magicdoodle.recycler_view.adapter.ShinePictureAdapter;
import com.ixtafen.magicdoodle.recycler_view.adapter.WorkAdapter;
import com.ixtafen.magicdoodle.utils.PreferenceUtils;
import com.ixtafen.magicdoodle.utils.ToastHelper;
import com.ixtafen.magicdoodle.viewpaper.Main_ViewPaper_Adapter;
import com.ixtafen.magicdoodle.widget.Commodity;
import com.ixtafen.nativead.NativeAdWrapAdapter;
import com.ixtafen.notifier.ValueListener;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.shared_preferences.SpFacade;
import com.ixtafen.transmit.TransmitActivity;
import com.ixtafen.util.EventParams;
import com.ixtafen.util.OptList;
import com.ixtafen.util.VersionInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.umeng.analytics.MobclickAgent;

import app.adapter.ItemClickListener;
import listener.AdStateListener;
import listener.AdCounter;
import card.CardListener;
import cardmodel.CardAd;
import dialog.AdvDialog;
import dialog.NoAdvDialog;
import dialog.SettingDialog;
import app.ui.drawable.DoubleBorderDrawable;
import app.ui.drawable.FeedbackClickListener;
import app.ui.drawable.RoundRectDrawable;
import app.flags.FlagOps;
import helper.ExitDialog;
import premium.PremiumManager;
import params.ParamUtils;
import ui.dialog.FeedbackDialog;
import ui.dialog.PictureShowDialog;
import ui.dialog.PremiumDialogBuilder;
import popup.ResetDialog;
import app.sdkui.AdsDebugHelper;
import app.sdkui.SdkUiHelper;
import app.listener.ItemSelector;
import app.device.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.collections.MapsKt;

/**
 * The activity registers itself as the click, billing, pager, work-item, VIP-notifier, ad-state,
 * path and item-selector listener, so most flows come back in through the override methods further
 * down.
 */
public class MainActivity extends TransmitActivity
		implements View.OnClickListener, BillingListener, ViewPager.OnPageChangeListener,
		ItemClickListener<Work>, ValueListener<Boolean>, AdStateListener, AdCounter, ColoringPictureAdapter.OnPathListener, ItemSelector {

	/**
	 * Title, icon and label of the preset gallery tab. setTabSelected(1, ...) restyles them
	 * together with the my-work trio below.
	 */
	private LinearLayout shineTitle;
	private ImageView shineImg;
	private TextView shineTxt;
	private LinearLayout myWorkTitle;
	private ImageView myWorkImg;
	private TextView myWorkTxt;

	/**
	 * The app bar offset listener scales listTitle. The views ending in S are a second set of tab
	 * indicators that also switch the pager.
	 */
	private LinearLayoutCompat listTitle;
	private LinearLayoutCompat listTitleS;
	private ImageView shineImgS;
	private ImageView myWorkImgS;

	private ViewPager viewPager;
	private Main_ViewPaper_Adapter pagerAdapter;
	View shineView;
	View myWorkView;
	/**
	 * The order of this list sets the pager index: position 0 is the preset gallery and position 1
	 * the saved works. onPageSelected and onClick both rely on that order.
	 */
	private List<View> pageViews;
	private RecyclerView myWorkRecycler;
	private WorkAdapter myWorkAdapter;
	private View emptyImg;
	private View emptyMsg;

	private RecyclerView shineRecycler;
	private ShinePictureAdapter shineAdapter;
	private RecyclerView coloringRecycler;
	private ColoringPictureAdapter coloringAdapter;
	private boolean mobclickEnabled = false;
	/**
	 * Selected bottom-bar tab: 0 for home_bar, 1 for work_bar, 2 for coloring_bar, as set in
	 * onClick. setTabSelected(0, ...) and onResume read it.
	 */
	private int currentTab = 0;
	/**
	 * True while the pager shows the preset gallery. The tab click handlers use it to skip
	 * switches to the page already shown, and onPageSelected keeps it in step with swipes.
	 */
	private boolean shineTabSelected = true;

	/**
	 * Holds the builder of the last picture dialog so onPathSelected can swap the picture while
	 * that dialog is open.
	 */
	PictureShowDialog.Builder pictureDialog;
	IxtafenRateDialog rateDialog;
	/**
	 * Ad-wrapping adapters attached to the two picture grids. getItemAdStates asks them which
	 * positions hold ads.
	 */
	private NativeAdWrapAdapter<RecyclerView.ViewHolder> shineAdWrap;
	private NativeAdWrapAdapter<RecyclerView.ViewHolder> coloringAdWrap;
	private FeedbackClickListener helper;
	private AdBanner adBanner;
	private LinearLayout homeBar;
	private ImageView homeBarImg;
	private TextView homeBarTxt;
	private LinearLayout workBar;
	private ImageView workBarImg;
	private TextView workBarTxt;
	private LinearLayout coloringBar;
	private ImageView coloringBarImg;
	private TextView coloringBarTxt;

	private LinearLayout lvView1;
	private CoordinatorLayout lvView2;
	private CoordinatorLayout lvView3;

	private AppBarLayout appBar;
	private CollapsingToolbarLayout toolbarLayout;

	private int startPage = 0;
	/**
	 * One drawable instance each for the title background and the indicator. In each branch of
	 * setTabSelected(1, ...) the other tab's background is set to null, so each instance sits on
	 * one view at a time.
	 */
	private RoundRectDrawable selectedBackground = new RoundRectDrawable();
	private RoundRectDrawable selectedIndicator = new RoundRectDrawable();
	/**
	 * Picture waiting for its reward video. It is set when the video starts and read in
	 * onAdClosed, and most picture menu choices clear it.
	 */
	private ColoringPicture pendingPicture = null;
	/**
	 * Per-position ad markers for the two grids. They are filled on the first getItemAdStates call
	 * for each type and then reused.
	 */
	HashMap<Integer, Boolean> shineAdFlags = new HashMap<>();
	HashMap<Integer, Boolean> coloringAdFlags = new HashMap<>();
	/**
	 * Layout slot for the banner. onCreate sizes it to the ad builder's banner height, and
	 * updateAdVisibility shows or hides it.
	 */
	private View adBannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Ads are resumed and the banner is bound to the root view before any visibility decision
		// below uses adBanner.
		AdManager.resumeAds(this);

		adBanner=AdManager.getBanner(this,findViewById(R.id.root));

		findViewById(R.id.removeAd).setOnClickListener(this::onRemoveAdClick);

		findViewById(R.id.removeAllAd).setOnClickListener(this::onRemoveAllAdClick);

		findViewById(R.id.setting).setOnClickListener(this);

		homeBar = findViewById(R.id.home_bar);
		homeBarImg = findViewById(R.id.home_bar_img);
		homeBarTxt = findViewById(R.id.home_bar_txt);

		workBar = findViewById(R.id.work_bar);
		workBarImg = findViewById(R.id.work_bar_img);
		workBarTxt = findViewById(R.id.work_bar_txt);

		coloringBar = findViewById(R.id.coloring_bar);
		coloringBarImg = findViewById(R.id.coloring_bar_img);
		coloringBarTxt = findViewById(R.id.coloring_bar_txt);

		homeBar.setOnClickListener(this);
		workBar.setOnClickListener(this);
		coloringBar.setOnClickListener(this);

		lvView1 = findViewById(R.id.lv_view1);
		lvView2 = findViewById(R.id.lv_view2);
		lvView3 = findViewById(R.id.lv_view3);
		toolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.cl_toolbar);
		appBar = findViewById(R.id.app_bar);
		appBar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The list title shrinks linearly as the bar collapses, to 70% at full collapse.
				// For example, an offset of -150 in a 300 px range gives 1 - 0.5 * 0.3 = 0.85.
				float ratio = 1-1.0f*(Math.abs(verticalOffset))/appBar.getTotalScrollRange()*0.3f;
				listTitle.setScaleX(ratio);
				listTitle.setScaleY(ratio);
			}
		});

		adBannerView = findViewById(R.id.ad_banner);
		// The slot is resized only when the layout contains it.
		if (adBannerView !=null) {
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adBannerView.getLayoutParams();
			params.height = AdManager.builder.getBannerHeight(this);
			adBannerView.setLayoutParams(params);
		}

		// currentTab is still 0 here, so the home bar gets the highlight.
		setTabSelected(0, true);
		findViewById(R.id.new_work).setOnClickListener(this);
		findViewById(R.id.spiro).setOnClickListener(this);
		findViewById(R.id.more_game).setOnClickListener(this);
		findViewById(R.id.levels).setOnClickListener(this);

		// Converts dp sizes to pixels. At density 2.0, 244 dp becomes 488 px and 68 dp becomes 136
		// px, and all three border drawables below share this one Point.
		int maxRadius = (int)(getResources().getDisplayMetrics().density * 244f);
		int radius = (int)(getResources().getDisplayMetrics().density * 68f);
		final Point levelBorderSize = new Point(maxRadius, radius);
		findViewById(R.id.levels).setBackground(new DoubleBorderDrawable(new int[] {-2865153, -5394715}, levelBorderSize));
		findViewById(R.id.spiro).setBackground(new DoubleBorderDrawable(new int[] {-2088928, -367616, -543488, -9579520, -16739841, -10340609, -4841248}, levelBorderSize));
		findViewById(R.id.more_game).setBackground(new DoubleBorderDrawable(new int[] {-4129976, -5505600, -14549038}, levelBorderSize));

		// swap the second and the fourth child of the home list
		LinearLayout tmpLayout = findViewById(R.id.lv_view1);
		// Index 3 is removed before index 1 so the lower index does not shift first. Children A B
		// C D E become A C E, then A D C E, then A D C B E. The layout needs at least four
		// children.
		View view1 = tmpLayout.getChildAt(3);
		View view2 = tmpLayout.getChildAt(1);
		tmpLayout.removeViewAt(3);
		tmpLayout.removeViewAt(1);
		tmpLayout.addView(view1, 1);
		tmpLayout.addView(view2, 3);


		findViewById(R.id.new_work).setBackgroundResource(R.drawable.selector_btn_level);

		helper = new FeedbackClickListener(this);


		//Billing
		BillingHelperGoogle.Companion.getInstance();
		// VIP changes arrive in onChanged(Boolean, Object, Object...). onDestroy removes this
		// listener.
		BillingHelperGoogle.getVipNotifier().addListener(this);

		//Ad Notifier
		AdManager.getAdNotifier().addListener(this);

		//init
		AppSettings.oldBrushSize = EwConfigSDK.getBoolean("oldBrushSize", false);
		// Remote config values are copied into AppSettings. They decide whether the coloring bar
		// shows, and whether purchases follow the new model (purchase true or colorPics equal to
		// "true") or the old one.
		AppSettings.coloringMode = EwConfigSDK.getBoolean("coloring_mode", false);
		AppSettings.coloringPurchase = EwConfigSDK.getBoolean("coloring_purchase", false);
		AppSettings.colorPics = EwConfigSDK.getString("colorpics", "");
		AppSettings.newPenAndLine = EwConfigSDK.getString("newPenAndLine", "");
		AppSettings.purchase = EwConfigSDK.getBoolean("purchase", false);
		// VIP flags come from stored preferences first. Only a stored false is checked again
		// against the purchase record, and the result is written back. Once a flag is stored true,
		// billing is not asked again.
		AppSettings.isOldVip = PreferenceUtils.getBoolean2(this,"VIP","isoldVIP",false);
		AppSettings.isNewVip = PreferenceUtils.getBoolean2(this,"VIP","isnewVIP",false);
		if(!AppSettings.isNewVip){
			AppSettings.isNewVip = Commodity.VVIP.getCommodityInfo().isPurchased();
			PreferenceUtils.putBoolean(this,"VIP","isnewVIP",AppSettings.isNewVip);
		}
		if(!AppSettings.isOldVip){
			AppSettings.isOldVip = Commodity.VIP.getCommodityInfo().isPurchased();
			PreferenceUtils.putBoolean(this,"VIP","isoldVIP",AppSettings.isOldVip);
		}

		// The banner shows only for users with neither VIP flag.
		if(!AppSettings.isOldVip && !AppSettings.isNewVip) {
			adBanner.show((ViewGroup) findViewById(R.id.root), Gravity.BOTTOM);
		}

		if(AppSettings.isNewVip) {
			// Tests bits 12 through 19 of lineState, from 1 << 12 = 4096 up to 1 << 19 = 524288.
			// unlockPremium runs once per set bit, so it may run several times or not at all.
			for (int i = 12; i < 20; i++) {
				if (MyApplication.lineState.hasFlag(1 << i)) {
					PremiumManager.unlockPremium();
				}
			}
		}

		IxtafenRateDialog.Builder builder = new IxtafenRateDialog.Builder();
		// Built once and reused; onPrepareReceive shows it when flag 8 comes back. The chosen star
		// count is logged and stored as rateStarCount, which loadPreferences reads on the next
		// launch.
		rateDialog = builder
				.setStarLimit(3)
				.setCancelable(true)
				.create(this, "YOUR_RATE_APP_KEY", true)
				.setRateListener(new IxtafenRateDialog.OnRateListener() {
					@Override
					public void onRate(int starts) {
						EwEventSDK.getInstance().logEvent(MainActivity.this, "button_click", MapsKt.mapOf(
								ParamUtils.pair("button_id", "rate"),
								ParamUtils.pair("flags", starts)
						));

						AppSettings.rateStarCount = starts;
						SpFacade.setInt(MainActivity.this,"rateStarCount",AppSettings.rateStarCount);
					}
				});
		Window window=rateDialog.getWindow();
		if(window!=null) {
			// A fully transparent window background, so only the dialog's own layout is drawn.
			window.setBackgroundDrawable(new ColorDrawable(0));
		}

		// The config flags above must already be set here, because initViews uses them to decide
		// whether the coloring bar is visible.
		initViews();

		//ad init
		updateAdVisibility(AppSettings.isOldVip,AppSettings.isNewVip);

		//load preference settings
		loadPreferences();
	}

	/**
	 * Copies stored counters and settings into AppSettings. It runs last in onCreate, after the
	 * views and ad visibility are set up.
	 */
	private void loadPreferences(){
		AppSettings.workCount = PreferenceUtils.getInt2(this, "Work", "WorkCount", 0);
		AppSettings.vibratorOpen = PreferenceUtils.getBoolean2(this, "SpiroSettingDialog", "isOpen", true);
		AppSettings.isShow = PreferenceUtils.getBoolean2(this, "SpiroSettingDialog", "isShow", true);
		AppSettings.showFeedback = PreferenceUtils.getBoolean2(this, "SpiroSettingDialog", "feedback", true);
		AppSettings.adRevenueTime = PreferenceUtils.getLong2(this,"AdRevenue","adrevenueTime",0L);
		AppSettings.adRevenueTotal = PreferenceUtils.getDouble(this,"AdRevenue","adrevenue",0.0);
		AppSettings.adRevenue24H = PreferenceUtils.getDouble(this,"AdRevenue","24H", 0.0);
		AppSettings.adRevenue48H = PreferenceUtils.getDouble(this,"AdRevenue","48H", 0.0);
		AppSettings.adRevenue168H = PreferenceUtils.getDouble(this,"AdRevenue","168H", 0.0);
		AppSettings.updateAdView = PreferenceUtils.getBoolean2(this,"MainActivity","updateAdView", false);

		// On first launch, stores the current time as the start of ad revenue tracking. Later
		// launches keep the stored value.
		if(AppSettings.adRevenueTime == 0){
			AppSettings.adRevenueTime = System.currentTimeMillis();
			PreferenceUtils.putLong(this,"AdRevenue","adrevenueTime",AppSettings.adRevenueTime);
		}

		AppSettings.saveCount= SpFacade.getInt(this,"saveCount",0);
		AppSettings.rateStarCount= SpFacade.getInt(this,"rateStarCount",0);
		AppSettings.allTime= SpFacade.getInt(this,"allTime",0);
		AppSettings.allDay= SpFacade.getInt(this,"allDay",0);
		AppSettings.showRateDialogCount= SpFacade.getInt(this,"ShowRateDialogCount",0);
		AppSettings.firstLogOnDay= SpFacade.getLong(this,"firstLogOnDay",0L);

		// allDay counts 24-hour windows. It goes up when no stamp exists or at least one day has
		// passed since the stored stamp, and the stamp then moves to now. For example, 90,000,000
		// ms is about 1.04 days and counts; 80,000,000 ms is about 0.93 days and does not.
		if(AppSettings.firstLogOnDay == 0L || ((System.currentTimeMillis()-AppSettings.firstLogOnDay)/1000f/3600f/24f)>=1){
			AppSettings.allDay++;
			AppSettings.firstLogOnDay = System.currentTimeMillis();
			SpFacade.setInt(this,"allDay",AppSettings.allDay);
			SpFacade.setLong(this,"firstLogOnDay",AppSettings.firstLogOnDay);
		}
	}
	/**
	 * type 0 restyles the bottom bar from currentTab. type 1 restyles the pager tabs, where
	 * selected true means the preset gallery. Callers must update currentTab before calling with
	 * type 0.
	 */
	private void setTabSelected(int type, boolean selected){
		switch (type) {
			case 0: //bottom bar
				// currentTab 0 highlights home, 1 highlights works, and any other value highlights
				// the coloring bar.
				if(currentTab==0) {
					homeBarImg.setSelected(true);
					homeBarTxt.setTextColor(Color.parseColor("#ff7bd1ff"));
					workBarImg.setSelected(false);
					workBarTxt.setTextColor(Color.parseColor("#ffffffff"));
					coloringBarImg.setSelected(false);
					coloringBarTxt.setTextColor(Color.parseColor("#ffffffff"));
				}
				else if(currentTab==1) {
					workBarImg.setSelected(true);
					workBarTxt.setTextColor(Color.parseColor("#ff7bd1ff"));
					homeBarImg.setSelected(false);
					homeBarTxt.setTextColor(Color.parseColor("#ffffffff"));
					coloringBarImg.setSelected(false);
					coloringBarTxt.setTextColor(Color.parseColor("#ffffffff"));
				}
				else {
					workBarImg.setSelected(false);
					workBarTxt.setTextColor(Color.parseColor("#ffffffff"));
					homeBarImg.setSelected(false);
					homeBarTxt.setTextColor(Color.parseColor("#ffffffff"));
					coloringBarImg.setSelected(true);
					coloringBarTxt.setTextColor(Color.parseColor("#ff7bd1ff"));
				}
				break;
			case 1:
				if (selected) {
					shineTitle.setBackground(selectedBackground);
					shineImgS.setBackground(selectedIndicator);
					myWorkTitle.setBackground(null);
					myWorkImgS.setBackground(null);
					shineImg.setSelected(true);
					shineTxt.setTextColor(Color.parseColor("#ff7bd1ff"));
					myWorkImg.setSelected(false);
					myWorkTxt.setTextColor(Color.parseColor("#ffffffff"));
					shineImgS.setSelected(true);
					myWorkImgS.setSelected(false);
				}else {
					shineTitle.setBackground(null);
					shineImgS.setBackground(null);
					myWorkTitle.setBackground(selectedBackground);
					myWorkImgS.setBackground(selectedIndicator);
					myWorkImg.setSelected(true);
					myWorkTxt.setTextColor(Color.parseColor("#ff7bd1ff"));
					shineImg.setSelected(false);
					shineTxt.setTextColor(Color.parseColor("#ffffffff"));
					shineImgS.setSelected(false);
					myWorkImgS.setSelected(true);
				}
				break;
		}
	}
	/**
	 * Builds the two pager pages from inflated layouts and the coloring grid, which sits directly
	 * in the activity layout. Each recycler gets a vertical staggered grid whose column count
	 * comes from its adapter. The two picture grids are attached through NativeAdWrapAdapter so ad
	 * cells can be placed among the items.
	 */
	private void initViews() {
		shineTitle = findViewById(R.id.shine_title);
		shineImg = findViewById(R.id.shine_img);
		shineTxt = findViewById(R.id.shine_txt);
		shineTitle.setBackground(selectedBackground);
		myWorkTitle = findViewById(R.id.my_work_title);
		myWorkImg = findViewById(R.id.my_work_img);
		myWorkTxt = findViewById(R.id.my_work_txt);

		listTitle = findViewById(R.id.list_title);
		listTitleS = findViewById(R.id.list_title_s);
		shineImgS = findViewById(R.id.shine_img_s);
		myWorkImgS = findViewById(R.id.my_work_img_s);
		shineImgS.setBackground(selectedIndicator);

		shineTitle.setOnClickListener(this);
		myWorkTitle.setOnClickListener(this);
		shineImgS.setOnClickListener(this);
		myWorkImgS.setOnClickListener(this);

		viewPager =  findViewById(R.id.viewPager);
		LayoutInflater inflater=getLayoutInflater();
		viewPager.setCurrentItem(startPage);
		
		//活页1
		shineView = inflater.inflate(R.layout.view_list1, null);
		shineRecycler = shineView.findViewById(R.id.recycle_view);
		shineAdapter = new ShinePictureAdapter(this);
		shineAdapter.setItemClickListener(new ItemClickListener<ShinePicture>() {
			@Override
			public void onItemClick(ShinePicture data, int position, View view, Object... args) {
				// Logs the preset code padded to three digits; code 7 gives scene_id Preset_007.
				EwEventSDK.getInstance().logEvent(MainActivity.this, "button_click", MapsKt.mapOf(
						ParamUtils.pair("button_id", "Preset"),
						ParamUtils.pair("scene_id", "Preset_" +
								String.format(Locale.ENGLISH, "%03d", data.getCode()))
				));

				// Flag 512 and the sId value go out with the launch so WorkActivity can tell which
				// preset to open.
				addSendFlag(512, false);
				putLong("sId",data.getCode(),true);
				launchForResult(WorkActivity.class, true);
			}
		});
		shineAdapter.setSelector(this);
		StaggeredGridLayoutManager shineLayoutManager = new StaggeredGridLayoutManager(
				shineAdapter.getColumns(), StaggeredGridLayoutManager.VERTICAL);
		shineRecycler.setLayoutManager(shineLayoutManager);
		// The item margin pads the grid on the left and right. Each ad cell gets the item size as
		// both width and height, with the margin on its left, top and bottom.
		int margin = shineAdapter.getItemMargin();
		shineRecycler.setPadding(margin, shineRecycler.getPaddingTop(), margin, 0);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(shineAdapter.getItemSize(), shineAdapter.getItemSize());
		params.setMargins(margin, margin, 0, margin);

		shineAdWrap = new NativeAdWrapAdapter.Builder(this, shineAdapter, R.layout.adnative_layout).setLayoutParams(params).build();
		shineRecycler.setAdapter(shineAdWrap);

		
		//活页2
		myWorkView = inflater.inflate(R.layout.view_list2, null);
		myWorkRecycler = myWorkView.findViewById(R.id.recycle_view);
		myWorkAdapter = new WorkAdapter(this);
		myWorkAdapter.setItemClickListener(this);
		StaggeredGridLayoutManager myWorklayoutManager = new StaggeredGridLayoutManager(
				myWorkAdapter.getColumns(), StaggeredGridLayoutManager.VERTICAL);
		myWorkRecycler.setLayoutManager(myWorklayoutManager);
		myWorkRecycler.setAdapter(myWorkAdapter);
		emptyImg = myWorkView.findViewById(R.id.img);
		emptyMsg = myWorkView.findViewById(R.id.msg);
		// The empty-state image and message show only when there are no saved works.
		// onPrepareReceive repeats this check after a reload.
		if (myWorkAdapter.getItemCount() == 0) {
			emptyImg.setVisibility(View.VISIBLE);
			emptyMsg.setVisibility(View.VISIBLE);
		} else {
			emptyImg.setVisibility(View.GONE);
			emptyMsg.setVisibility(View.GONE);
		}
		pageViews = new ArrayList<>();
		CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams)viewPager.getLayoutParams();
		pageViews.add(shineView);
		appBar.setVisibility(View.VISIBLE);
		pageViews.add(myWorkView);
		pagerAdapter=new Main_ViewPaper_Adapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		setTabSelected(1, true);

		// The coloring bar is hidden only when coloringPurchase and coloringMode are both false
		// and colorPics is empty; any one of them makes it visible.
		if(!AppSettings.coloringPurchase) {
			if(AppSettings.coloringMode) {
				coloringBar.setVisibility(View.VISIBLE);
			}else {
				if (!AppSettings.colorPics.equals("")) {
					coloringBar.setVisibility(View.VISIBLE);
				} else coloringBar.setVisibility(View.GONE);
			}
		}else {
			coloringBar.setVisibility(View.VISIBLE);
		}
		//活页3
		coloringRecycler = findViewById(R.id.coloring_recycle_view);
		coloringAdapter = new ColoringPictureAdapter(this);
		coloringAdapter.setSelector(this);
		coloringAdapter.setPathListener(this);
		coloringAdapter.setItemClickListener(new ItemClickListener<ColoringPicture>() {
			@Override
			public void onItemClick(ColoringPicture data, int position, View view, Object... args) {
				// scene_id drops the first 15 and the last 4 characters of the mask string, so the
				// mask must be at least 19 characters long.
				EwEventSDK.getInstance().logEvent(MainActivity.this, "button_click", MapsKt.mapOf(
						ParamUtils.pair("button_id", "picture"),
						ParamUtils.pair("scene_id", data.getMask().substring(15, data.getMask().length()-4))
				));

				// Only pictures with bit 32 in their state react to a tap. Bit 1 marks a locked
				// picture that needs a reward video; without bit 1 the picture dialog opens
				// directly.
				if (FlagOps.contains(data.getState(), 32L)) {
					if (FlagOps.contains(data.getState(), 1L)) {
						boolean shouwToast = false;
						// Each of the three branches does the same thing. If the video starts, the
						// picture is parked in pendingPicture and the activity subscribes to ad
						// state so onAdClosed can unlock it. Otherwise a toast is flagged.
						if (!AppSettings.purchase && !AppSettings.colorPics.equals("true")){ //Ads
							if (RewardVideo.UNLOCK_COLOR.showVideo(MainActivity.this)) {
								pendingPicture=data;
								AdManager.INSTANCE.getAdStateNotifier().addListener(MainActivity.this);
							}
							else shouwToast = true;
						}else{ //Purchases
							if(AppSettings.isOldVip) { //VIP Premium
								if (RewardVideo.UNLOCK_COLOR.showVideo(MainActivity.this)) {
									pendingPicture = data;
									AdManager.INSTANCE.getAdStateNotifier().addListener(MainActivity.this);
								} else shouwToast = true;
							} else { //NO Premium
								if (RewardVideo.UNLOCK_COLOR.showVideo(MainActivity.this)) {
									pendingPicture = data;
									AdManager.INSTANCE.getAdStateNotifier().addListener(MainActivity.this);
								} else shouwToast = true;
							}
						}
						if(shouwToast) {
							// The toast appears only when the policy dialog builder reports that
							// the user is authorized.
							if(EwPolicySDK.newAuthDialogBuilderForActivity(MainActivity.this).isAuthorized()) {
								ToastHelper.showToast(MainActivity.this, R.string.pic_no_ad);
							}
						}
					}else {
						showPictureDialog(data);
					}
				}
			}
        });
		coloringRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
		StaggeredGridLayoutManager myColoringlayoutManager = new StaggeredGridLayoutManager(
				coloringAdapter.getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
		coloringRecycler.setLayoutManager(myColoringlayoutManager);
		// Uses the same margin and square-cell layout as the preset grid, with the coloring
		// adapter's own sizes.
		margin = coloringAdapter.getMargin();
		params = new RecyclerView.LayoutParams(coloringAdapter.getItemSize(), coloringAdapter.getItemSize());
		params.setMargins(margin, margin, 0, margin);
		coloringAdWrap = new NativeAdWrapAdapter.Builder(this, coloringAdapter, R.layout.adnative_layout).setLayoutParams(params).build();
		coloringRecycler.setAdapter(coloringAdWrap);
		coloringRecycler.setPadding(margin, coloringRecycler.getPaddingTop(), margin, 0);

	}

	/**
	 * Shows a one-button alert. onShowMessage routes ad and billing messages here.
	 */
	private void showAlert(@StringRes int id){
		AdvDialog.AdvDialogBuilder builder=new AdvDialog.AdvDialogBuilder(this);
		builder.setContentResId(id);
		builder.setPositiveResId(R.string.sure);
		builder.show();
	}

	/**
	 * The removeAd button opens the no-ads dialog that buys VIP.
	 */
	private void onRemoveAdClick(View view) {
		showPurchaseDialog(view, false);
	}

	/**
	 * The removeAllAd button opens the premium dialog that buys VVIP.
	 */
	private void onRemoveAllAdClick(View view) {
		showPurchaseDialog(view, true);
	}

	/**
	 * Handles settings dialog choices. In debug builds, the terms entry shows the banner and the
	 * policy entry opens the ad debugger instead of the documents.
	 */
	private void onSettingsDialogClick(DialogInterface dialog, int which) {
		switch (which) {
			case R.id.feedback:
				SdkUiHelper.showFeedback();
				break;
			case R.id.terms:
				if(VersionInfo.isDebug()){
					adBanner.show((ViewGroup) findViewById(R.id.root),Gravity.BOTTOM);
				}else{
					SdkUiHelper.showTerms(this);
				}
				break;
			case R.id.policy:
				if(VersionInfo.isDebug()){
					AdsDebugHelper.showDebugger(this);
				}else{
					SdkUiHelper.showPrivacyPolicy(this);
				}
				break;
			case R.id.vibrator:
				AppSettings.vibratorOpen = !AppSettings.vibratorOpen;
				// Writes to the same file and key names that loadPreferences reads back; commit
				// writes synchronously.
				SharedPreferences.Editor editor = getSharedPreferences("SpiroSettingDialog", MODE_PRIVATE).edit();
				editor.putBoolean("isOpen", AppSettings.vibratorOpen);
				editor.commit();
				break;
		}
	}

	/**
	 * Starts the VIP purchase. This activity is passed as the billing listener, so the results
	 * come back through its BillingListener methods.
	 */
	private void onVipClick(DialogInterface dialog, int which) {
		BillingHelperGoogle.Companion.getInstance().launchPurchase(
				this,
				Commodity.VIP.getCommodityInfo(),
				null,
				this
		);
	}

	/**
	 * Starts the VVIP purchase, with results reported to this activity as for VIP.
	 */
	private void onVvipClick(DialogInterface dialog, int which) {
		BillingHelperGoogle.Companion.getInstance().launchPurchase(
				this,
				Commodity.VVIP.getCommodityInfo(),
				null,
				this
		);
	}

	/**
	 * Only the yes button exits. StartActivity's stored instance is finished if one exists, then
	 * this activity, and then System.exit(0) ends the process.
	 */
	private void onExitDialogClick(DialogInterface dialog, int which) {
		if (which == R.id.yes) {
			if (StartActivity.currentActivity != null)
				StartActivity.currentActivity.finish();
			finish();
			System.exit(0);
		}
	}
	private long lastTime = -1L;
	@Override
	public void onBackPressed() {
		new ExitDialog.Builder(this)
				.setListener((dia, which) -> {
					onExitDialogClick(dia, which);
				})
				.show();
	}

	/**
	 * Driven by the CardAds availability callback registered in onStart.
	 */
	private void setMoreGameVisible(boolean visible) {
		if (visible) {
			findViewById(R.id.more_game).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.more_game).setVisibility(View.GONE);
		}
	}

	/**
	 * isVvip selects the premium dialog priced from the VVIP commodity; otherwise the no-ads
	 * dialog that buys VIP opens. A null view logs the popup with target_id unlock_color, and a
	 * real click logs it with no target.
	 */
	public void showPurchaseDialog(View view, boolean isVvip) {
		EwEventSDK.getInstance().logEvent(this, "pay_btnshow");

		if (isVvip) {
			if (view == null) {
				EwEventSDK.getInstance().logEvent(MainActivity.this, "popup_window", MapsKt.mapOf(
						ParamUtils.pair("popup_id" , "buy"),
						ParamUtils.pair("target_id", "unlock_color")
				));
			}else {
				EwEventSDK.getInstance().logEvent(MainActivity.this, "popup_window", MapsKt.mapOf(
						ParamUtils.pair("popup_id" , "buy")
				));
			}

			PremiumDialogBuilder builder = new PremiumDialogBuilder(this);
			builder.setPrice(String.valueOf(Commodity.VVIP.getCommodityInfo().getPrice()));
			builder.setListener(this::onVvipClick);
			builder.show();
		} else {
			NoAdvDialog.NoAdvDialogBuilder builder = new NoAdvDialog.NoAdvDialogBuilder(this);
			builder.setContentResId(R.string.remove_adv);
			builder.setPositiveResId(R.string.buy);
			builder.setListener(this::onVipClick);
			builder.show();
		}
	}

	@Override
	protected void onPrepareReceive() {
		// Flag 128 reloads the works list and checks again whether the empty state should show.
		if (hasReceivedFlag(128)) {
			myWorkAdapter.updateList();
			if (myWorkAdapter.getItemCount() == 0) {
				emptyImg.setVisibility(View.VISIBLE);
				emptyMsg.setVisibility(View.VISIBLE);
			} else {
				emptyImg.setVisibility(View.GONE);
				emptyMsg.setVisibility(View.GONE);
			}
		}

		// A missing cId becomes -1 before it is passed to notifyPictureChanged.
		coloringAdapter.notifyPictureChanged(getReceivedLong("cId") != null ? getReceivedLong("cId").longValue() : -1L);
		updateAdVisibility(AppSettings.isOldVip, AppSettings.isNewVip);

		// Feedback is offered under the same conditions that make the coloring bar visible.
		if(!AppSettings.coloringPurchase) {
			if (AppSettings.coloringMode || !AppSettings.colorPics.equals("")) {
				if (shouldShowFeedback()) new FeedbackDialog.Builder(this).show();
			}
		}else {
			if (shouldShowFeedback()) new FeedbackDialog.Builder(this).show();
		}

		if (hasReceivedFlag(8)) {
			EwEventSDK.getInstance().logEvent(this, "popup_window", MapsKt.mapOf(
					ParamUtils.pair("popup_id", "rate")
			));
			rateDialog.show();
		}

		resetTransmitState();

		// updateAdView is a one-time stored flag. The presets are refreshed once, then the flag is
		// cleared in memory and in storage.
		if(AppSettings.updateAdView){
			preloadPresets();
			AppSettings.updateAdView = false;
			PreferenceUtils.putBoolean(this,"MainActivity", "updateAdView",false);
		}
	}
	/**
	 * Returns true only when a cId came back, feedback is enabled and every coloring picture has a
	 * preview; an empty list also passes. On true it stores feedback as false, which
	 * loadPreferences reads on the next launch.
	 */
	private boolean shouldShowFeedback() {
		if (getReceivedLong("cId") != null && AppSettings.showFeedback) {
			OptList<ColoringPicture> list = coloringAdapter.getPictures();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getPreview() == null) {
					return false;
				}
			}
            SharedPreferences.Editor editor = getSharedPreferences("SpiroSettingDialog", MODE_PRIVATE).edit();
			editor.putBoolean("feedback", false);
			editor.commit();

			return true;
		}
		return false;
	}

	/**
	 * redraw asks for confirmation through ResetDialog first. resume sends flag 1024 with the cId,
	 * and share adds flag 4096 to the same launch. Every other choice clears pendingPicture;
	 * redraw leaves that to onReplayClick.
	 */
	private void onPictureMenuClick(ColoringPicture pic, DialogInterface dialog, int which) {
		switch (which) {
			case R.id.redraw:
				ResetDialog.Builder builder = new ResetDialog.Builder(this);
				builder.setTitle(R.string.reset);
				builder.setMessage(getResources().getString(R.string.reset_title));
				builder.setCancelResId(R.string.cancel);
				builder.setConfirmResId(R.string.sure);
				builder.setListener((di, whi) -> {
					onReplayClick(pic, di, whi);
				});
				builder.show();
				break;
			case R.id.resume:
				pendingPicture = null;
				addSendFlag(1024, false);
				putLong("cId", pic.getCode(),true);
				launchForResult(ColoringActivity.class, true);
				break;
			case R.id.share:
				pendingPicture = null;
				addSendFlag(4096, false);
				addSendFlag(1024, false);
				putLong("cId", pic.getCode(),true);
				launchForResult(ColoringActivity.class, true);
				break;
			case R.id.cancle:
				pendingPicture = null;
				break;
			default:
				pendingPicture = null;
				break;
		}
	}

	/**
	 * Only BUTTON_NEGATIVE starts the replay, which sends flags 2048 and 1024 with the cId. Any
	 * other button just clears pendingPicture.
	 */
	private void onReplayClick(ColoringPicture pic, DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(
						ParamUtils.pair("button_id", "replay")
				));

				pendingPicture = null;
				addSendFlag(2048, false);
				addSendFlag(1024, false);
				putLong("cId", pic.getCode(),true);
				launchForResult(ColoringActivity.class, true);
				break;
			default:
				pendingPicture = null;
				break;
		}
	}

	/**
	 * The builder is kept for onPathSelected. The menu choice goes to onPictureMenuClick together
	 * with this picture.
	 */
	private void showPictureDialog(ColoringPicture data) {
		pictureDialog = new PictureShowDialog.Builder(this);
		pictureDialog
				.setPicture(data.getPreview(), data.getMask())
				.setListener((dialog, which) -> {
					onPictureMenuClick(data, dialog, which);
				})
				.show();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			shineTabSelected = true;
			setTabSelected(1, true);
		}else {
			shineTabSelected = false;
			setTabSelected(1, false);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mobclickEnabled) {
			MobclickAgent.onResume(this);
		}
		if (getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if(AppSettings.isOldVip || AppSettings.isNewVip) {
			adBanner.hideBanner((ViewGroup) findViewById(R.id.root));
		}

		if(currentTab!=2) {
			AppSettings.areaId = "main";
			EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "main");
		}else {
			AppSettings.areaId = "color";
			EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "color");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_bar:
				if(currentTab != 0) {
					lvView1.setVisibility(View.VISIBLE);
					lvView2.setVisibility(View.GONE);
					lvView3.setVisibility(View.GONE);
					currentTab = 0;
					// setTabSelected(0, ...) reads currentTab, so currentTab must be assigned
					// first.
					setTabSelected(0, true);

					AppSettings.areaId = "main";
					EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "main");
				}
				break;
			case R.id.work_bar:
				if(currentTab != 1) {
					lvView1.setVisibility(View.GONE);
					lvView2.setVisibility(View.VISIBLE);
					lvView3.setVisibility(View.GONE);
					currentTab = 1;
					setTabSelected(0, false);

					AppSettings.areaId = "main";
					EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "main");
				}
				break;
			case R.id.coloring_bar:
				if(currentTab != 2) {
					lvView1.setVisibility(View.GONE);
					lvView2.setVisibility(View.GONE);
					lvView3.setVisibility(View.VISIBLE);
					currentTab = 2;
					setTabSelected(0, false);

					AppSettings.areaId = "color";
					EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "color");

					EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(
							ParamUtils.pair("button_id", "color")
					));
				}
				break;
			case R.id.shine_title:
			case R.id.shine_img_s:
				// The pager moves only when the other page is showing, and the flag is updated
				// after the restyle.
				if(!shineTabSelected){
					viewPager.setCurrentItem(0);
					setTabSelected(1, true);
					shineTabSelected = true;
				}
				break;
			case R.id.my_work_title:
			case R.id.my_work_img_s:
				if(shineTabSelected){
					viewPager.setCurrentItem(1);
					setTabSelected(1, false);
					shineTabSelected = false;
				}
				break;
			case R.id.new_work:
				EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(
						ParamUtils.pair("button_id", "new")
				));
				launchForResult(WorkActivity.class, true);
				break;
			case R.id.spiro:
				EwEventSDK.getInstance().logEvent(this, "counting", EventParams.of(new String[]{
						"target_key",
						"SpiroEnter"
				}).build());
				// ScrewActivity is opened from the spiro button; onStart decides whether that
				// button is visible.
				launchForResult(ScrewActivity.class, true);
				break;
			case R.id.levels:
				launchForResult(LevelWorksActivity.class, true);
				EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(
						ParamUtils.pair("button_id", "level_mode")
				));
				break;
			case R.id.setting:
				SettingDialog.SettingDialogBuilder setbuilder = new SettingDialog.SettingDialogBuilder(this);
				setbuilder
						.setListener((dialog, which) -> onSettingsDialogClick(dialog, which)).show();
				break;
			case R.id.more_game:
				EwEventSDK.getInstance().logEvent(this, "ad_call", MapsKt.mapOf(
						ParamUtils.pair("flags", "has_ad"),
						ParamUtils.pair("ad_id", "card"),
						ParamUtils.pair("ad_type", "native"),
						ParamUtils.pair("ad_provider", "native_card")
				));
				// Shows a card ad. A click on it is recorded in AppSettings.cardClicked.
				com.ixtafen.ad.card.CardAds.show(this, new CardListener() {
					@Override
					public void onAdLoaded(CardAd cardAd) {

					}

					@Override
					public void onAdClicked(CardAd cardAd) {
						AppSettings.cardClicked = true;
					}

					@Override
					public void onClose() {

					}

					@Override
					public void onShow() {

					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		adBanner.destroy();
		AdManager.destroyInterstitial(MainActivity.this,null);
		AdManager.destroyRewardVideo();

		BillingHelperGoogle.Companion.getInstance();
		BillingHelperGoogle.getVipNotifier().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.ixtafen.ad.card.CardAds.setOnAvailableListener(this, this::setMoreGameVisible);
		if(EwConfigSDK.getBoolean("showSpiro",false)){
			findViewById(R.id.spiro).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.spiro).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isSkuHandled(BillingItem item) {
		return false;
	}

	@Override
	public void onPurchased(BillingItem billingItem) {
		Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
		if(!AppSettings.purchase && !AppSettings.colorPics.equals("true")) {
			AppSettings.isOldVip = true;
			PreferenceUtils.putBoolean(MainActivity.this,"VIP","isoldVIP",AppSettings.isOldVip);
			updateAdVisibility(true,false);
		}else{
			if(!AppSettings.isNewVip) {
				AppSettings.isNewVip = true;
				PreferenceUtils.putBoolean(MainActivity.this,"VIP","isnewVIP",AppSettings.isNewVip);
				updateAdVisibility(false,true);
				PremiumManager.unlockPremium();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						preloadPresets();
						ToastHelper.showToast(MainActivity.this, getResources().getString(R.string.premium_unlocked), -1);
					}
				});
			}

		}
	}

	/**
	 * Either VIP flag hides both remove-ad buttons, the banner slot and the banner. Otherwise the
	 * slot and banner show, with removeAllAd under the new model and removeAd under the old one.
	 * Both flags are false in that branch, so the ternaries give VISIBLE.
	 */
	private void updateAdVisibility(boolean isVip, boolean isVVip) {
		if (isVip || isVVip) {
			findViewById(R.id.removeAllAd).setVisibility(View.GONE);
			findViewById(R.id.removeAd).setVisibility(View.GONE);
			adBannerView.setVisibility(View.GONE);
		}


		if (isVip || isVVip) {
			adBanner.hideBanner(findViewById(R.id.root));
		} else if (!isVip && !isVVip) {
			if (AppSettings.purchase || AppSettings.colorPics.equals("true")) {
				findViewById(R.id.removeAllAd).setVisibility(isVVip ? View.GONE : View.VISIBLE);
			} else {
				findViewById(R.id.removeAd).setVisibility(isVip ? View.GONE : View.VISIBLE);
			}
			adBannerView.setVisibility(View.VISIBLE);
			adBanner.show(findViewById(R.id.root), Gravity.BOTTOM);

		}
	}
	/**
	 * Asks the coloring adapter to refresh each of the 13 preset masks by name. It runs after a
	 * premium unlock, when a video ad loads, and once when updateAdView was set.
	 */
	private void preloadPresets(){
		String[] presets = new String[]{
				 "Doodle_Mermaid_000","Doodle_astronaut_000","Doodle_astronaut_001",
				 "Dark_girl_000","Dreamland_eye_000","Portraits_girl_001","Magic_girl_000",
				 "Pattern_Mandala_000","Pattern_curl_002","Doodle_006",
				"Pattern_curl_003","Pattern_Mandala_002","Doodle_009"};
		for (int i = 0;i < presets.length;i++){
			coloringAdapter.notifyMaskChanged(presets[i]);
		}
	}

	@Override
	public void onPurchaseChanged(BillingItem billingItem) {

	}

	@Override
	public void onPurchaseRemoved(BillingItem billingItem) {

	}

	@Override
	public void onChanged(BillingItem billingItem) {

	}

	@Override
	public HashMap<Integer, Boolean> getItemAdStates(Object item) {
		if(item instanceof ShinePicture) {
			if(shineAdFlags != null && shineAdFlags.size()==0) {
				for (int i = 0; i < DBHelper.shinePictureService.listALL().size(); i++) {
					if (shineAdWrap != null && shineAdWrap.isAdPosition(i)) {
						shineAdFlags.put(i, true);
					}else {
						shineAdFlags.put(i, false);
					}
				}
			}
			return shineAdFlags;
		}
		else if(item instanceof ColoringPicture) {
			if(coloringAdFlags != null && coloringAdFlags.size()==0) {
				for (int i = 0; i < DBHelper.coloringPictureService.listALL().size(); i++) {
					if (coloringAdWrap != null && coloringAdWrap.isAdPosition(i)) {
						coloringAdFlags.put(i, true);
					} else {
						coloringAdFlags.put(i, false);
					}
				}
			}
			return coloringAdFlags;
		}
		return null;
	}

	@Override
	public void onChanged(Boolean aBoolean, Object o, Object... arg) {
		BillingHelperGoogle.Companion.getInstance();
		if(o== BillingHelperGoogle.getVipNotifier()) {
			if(AppSettings.purchase || AppSettings.colorPics.equals("true")) {
				AppSettings.isNewVip = aBoolean;
				if(AppSettings.isNewVip) {
					PreferenceUtils.putBoolean(MainActivity.this,"VIP","isnewVIP",AppSettings.isNewVip);
					PremiumManager.unlockPremium();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							preloadPresets();
							ToastHelper.showToast(MainActivity.this, getResources().getString(R.string.premium_unlocked), -1);
						}
					});
				}
			}else{
				AppSettings.isOldVip = aBoolean;
				PreferenceUtils.putBoolean(MainActivity.this,"VIP","isoldVIP",AppSettings.isOldVip);
			}

			updateAdVisibility(AppSettings.isOldVip, AppSettings.isNewVip);
		}
	}

	@Override
	public void onAdClosed(AdType adType, boolean b) {
		if(b&& adType== AdType.VIDEO){
			long time = System.currentTimeMillis();
			if(pendingPicture != null && (time - lastRewardTime)/1000>1) {
				lastRewardTime = time;
				EwEventSDK.getInstance().logEvent(this, "unlock", MapsKt.mapOf(
						ParamUtils.pair("target_key", "ad_unlock_pic"),
						ParamUtils.pair("scene_id", pendingPicture.getMask().substring(15, pendingPicture.getMask().length() - 4))
				));
				// Clears bit 1 so the picture counts as unlocked. It is saved to the database
				// before the grid cell is refreshed and the dialog opens.
				pendingPicture.setState(FlagOps.andNot(pendingPicture.getState(), 1L));
				DBHelper.coloringPictureService.update(pendingPicture);
				coloringAdapter.notifyPictureChanged(pendingPicture.getCode());
				showPictureDialog(pendingPicture);
			}
		}
	}

	/**
	 * Starts at 0, so the first reward in a session always passes the gap check.
	 */
	long lastRewardTime = 0;

	@Override
	public void onAdLoaded(AdType adType) {
		// A loaded video triggers a refresh of the preset masks.
		if(adType == AdType.VIDEO){
			preloadPresets();
		}
	}

	@Override
	public void onShowMessage(int id) {
		showAlert(id);
	}

	@Override
	public void onBillingRefresh() {

	}

	@Override
	public void onPathSelected(String path) {
		// Ignored when no picture dialog has been built yet or the path is null.
		if(pictureDialog!=null && path!=null){
			pictureDialog.updatePicture(path);
		}
	}

	@Override
	public void onItemClick(Work data, int position, View view, Object... args) {
		// Bit 1 in the work's state adds flag 32. The work's timestamp goes out as wId to identify
		// it.
		if (FlagOps.contains(data.getState(), 1L)) {
			addSendFlag(32, false);
		}
		putLong("wId",data.getTimestamp(),true);
		launchForResult(WorkActivity.class, true);
	}
}
