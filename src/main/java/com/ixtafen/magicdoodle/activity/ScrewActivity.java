/*
 * Runs the idle spirograph screen. A SpiroTicker animates the canvas and reports income and
 * running state through a SpiroListener, and the SpiroEngine it exposes holds the balance that
 * buttons spend on pens, canvas size, income rate and pen merges, or that grows when the drawing
 * is sold. Most actions can also be paid with a reward video: the click sets one static Active or
 * Pending flag, and onAdResult later applies the reward for that flag. Handlers and
 * CountDownTimers run a rotating reward banner, a highlight cycle over the floating ad buttons, a
 * 46-second idle prompt and the sell multiplier countdown from x5 to x2. The "ScrewActivity"
 * preferences store the chosen style, the best pen grade and first-run flags.
 */
package com.ixtafen.magicdoodle.activity;

import app.dialog.CountdownDialog;
import app.dialog.SpiroAdDialog;
import app.dialog.SpiroPopupDialog;
import app.export.PicturePopupController;
import app.adapter.ItemClickListener;
import listener.AdStateListener;
import listener.AdCounter;
import params.ParamUtils;
import app.device.AppSettings;
import dialog.AdvDialog;
import dialog.NoAdvDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drawapp.magicdoodle.R;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.BillingListener;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.magicdoodle.MyApplication;
import com.ixtafen.magicdoodle.activity.base.BaseActivity;
import com.ixtafen.magicdoodle.helper.Interstitial;
import com.ixtafen.magicdoodle.helper.RewardVideo;
import com.ixtafen.magicdoodle.spiro.SpiroEngine;
import com.ixtafen.magicdoodle.spiro.SpiroListener;
import com.ixtafen.magicdoodle.spiro.CanvasStyle;
import com.ixtafen.magicdoodle.spiro.SpiroTicker;
import com.ixtafen.magicdoodle.spiro.SpiroView;
import com.ixtafen.magicdoodle.utils.PreferenceUtils;
import com.ixtafen.magicdoodle.utils.VibratorUtils;
import com.ixtafen.magicdoodle.view.AdDoubleView;
import com.ixtafen.magicdoodle.view.PictureTypeEnum;
import com.ixtafen.magicdoodle.widget.Commodity;
import com.ixtafen.policy.EwPolicySDK;

import kotlin.collections.MapsKt;

/**
 * Acts as click, popup-item, ad-result, ad-state and billing listener at once; onCreate registers
 * it with both ad notifiers and onDestroy removes it from both.
 */
public class ScrewActivity extends BaseActivity implements View.OnClickListener, ItemClickListener<Object>, AdCounter, AdStateListener, BillingListener {
    /**
     * These reward flags are static, so they outlive one activity instance. An Active flag marks a
     * video started from a floating button or a boost in progress. A Pending flag marks a banner,
     * upgrade or sale video whose reward onAdResult has not yet applied.
     */
    private static boolean speedX5Active;
    private static boolean speedX3Active;
    private static boolean incomeX3Active;
    private static boolean speedX3Pending;
    private static boolean incomeX3Pending;
    private static boolean newTypePending;
    private static boolean speedX5Pending;
    private static boolean addPenPending;
    private static boolean scaleCanvasPending;
    private static boolean addIncomePending;
    private static boolean mergePenPending;
    /**
     * Kind (0 to 3) of the next banner shown by promptRunnable; dialogListener advances it after
     * each accept or refuse.
     */
    private static int popupCount;
    /**
     * Refusals in a row since the last accepted banner; the third one in a row delays the next
     * banner by two minutes instead of one and starts the count again.
     */
    private static int retryCount;
    /**
     * Multiplier offered on the sell ad button. The countdown thread steps it from 5 down to 2,
     * and a sale or a stop of drawing sets it back to 5. onTick shows income times this value, and
     * the sell_paint_ad click picks the matching SellArt video by it.
     */
    private static int sellArtMultiplier = 5;
    /**
     * Set when a sell video starts; onAdResult then sells at sellArtMultiplier, or clears it if
     * the video failed.
     */
    private static boolean sellArtPending;
    /**
     * Loaded from the "isFirst" preference. While it is true, onCreate relocks the styles and
     * revealing the floating buttons plays the long-press hint and stores false; the static field
     * itself keeps its value until loadPreferences runs again.
     */
    private static boolean isFirstLaunch = true;
    /**
     * Loaded from "isFirstSell". The first time the drawing starts running, the tap hint plays and
     * false is stored.
     */
    private static boolean isFirstSell = true;
    /**
     * While true, the countdown thread spins between stages so the offered multiplier stays fixed
     * while a x5, x4 or x3 sell video plays. onAdResult clears it on both success and failure.
     */
    private static boolean sellArtWaiting;
    /**
     * Stops the progress loops of the countdown thread and skips its later stages. Any sale sets
     * it, and it is cleared when a new drawing becomes sellable.
     */
    private static boolean sellArtCancelled;
    /**
     * False while the popup for a new best pen grade is open; coin merges are ignored until the
     * confirm action of that popup sets it back to true.
     */
    private static boolean canUpgradePen = true;

    private LinearLayout firstBtnView;
    private LinearLayout secondBtnView;
    private ImageView backButton;
    private View addMonkeySpeedView;
    private ImageView addMonkeySpeedBg;
    private TextView addMonkeySpeedText;
    private TextView currentMonkeyText;
    private AppCompatImageView spiroTuImage;
    private AppCompatImageView addMonkeyMonkey;
    private TextView addMonkeyMonkeyText;
    private View addMonkeyTxt;
    private View addMonkeyButton;
    private AppCompatImageView addCanvasSizeMonkey;
    private TextView addCanvasSizeMonkeyText;
    private View addCanvasSizeTxt;

    /**
     * Drives the canvas; created in setupSpiroView and paused, resumed and stopped with the
     * activity lifecycle.
     */
    private SpiroTicker spiroController;
    /**
     * A fresh instance is built each time drawing starts. Setting its repeat count to 0 when
     * drawing stops lets the current pulse run out instead of cutting it off.
     */
    private ScaleAnimation pulseAnimation;
    private AppCompatImageView speedAdBg;
    private AppCompatImageView speedAdIcon;
    private View speedAdContainer;
    private View speedAdTime;
    private AppCompatImageView speedAdTime01;
    private AppCompatImageView speedAdTime02;
    /**
     * Square drawing area in screen pixels, filled in setupSpiroView and handed to the ticker.
     */
    private Rect spiroRect = new Rect();
    // Multiplier used when the drawing is sold for coins
    private int sellArtLevel = 1;
    /**
     * Toggle for the style popup. A tap on the style icon opens the popup and clears it, and a
     * second tap only sets it back. A click on any other view or a chosen popup item also sets it.
     */
    private boolean spiroTuClickable = true;
    // Reward video for a style picked in the style popup
    private boolean newTypeVideoPending = false;
    /**
     * Popup position of the style to unlock once the video flagged by newTypeVideoPending
     * succeeds.
     */
    private int newTypeIndex = 0;
    private AdDoubleView sellPaintAdAnimation;
    private ImageView sellPaintAdTip;
    private View sellPaintBox;
    private View sellPaintButton;
    private View sellPaintAdButton;
    private TextView sellPaintMoneyText;
    private ImageView sellPaintAdBg;
    private ImageView sellPaintAdLeft;
    private ImageView sellPaintAdRight;
    private TextView sellPaintAdMoneyText;
    private SpiroView spiroView;
    private View composePaintButton;
    private TextView composePaintMonkeyText;
    private View composePaintTxt;
    private AppCompatImageView composePaintMoney;
    private View addPaintButton;
    private View addCanvasSizeButton;
    private AppCompatImageView addPaintMonkey;
    private TextView addPaintMonkeyText;
    private View addPaintTxt;

    private AppCompatImageView longpressAdBg;
    private AppCompatImageView longpressAdIcon;
    private View longpressAdContainer;
    private View longpressAdTime;
    private AppCompatImageView longpressAdTime01;
    private AppCompatImageView longpressAdTime02;
    private AppCompatImageView longpressAdAd;
    private View moneyAdContainer;
    private AppCompatImageView moneyAdIcon;
    private AppCompatImageView moneyAdBg;
    private View moneyAdTime;
    private AppCompatImageView moneyAdTime01;
    private AppCompatImageView moneyAdTime02;
    private AppCompatImageView moneyAdAd;
    private AppCompatImageView speedAdAd;
    private AppCompatImageView longpressAdLight;
    private AppCompatImageView moneyAdLight;
    private AppCompatImageView speedAdLight;
    private AppCompatImageView noAdButton;

    private PicturePopupController toolbarHelper;
    /**
     * Created on first use by startIdleTimer. Touch down and onPause cancel it, while touch up and
     * onResume restart it for non-VIP users, so the stay dialog appears only after 46 seconds
     * without a touch.
     */
    CountDownTimer idleTimer;
    SpiroPopupDialog popupDialog;
    SpiroAdDialog dialogHelper;
    CountdownDialog stayDialog;

    LottieAnimationView moneyAnim;
    LottieAnimationView longpressAnim;
    LottieAnimationView clickAnim;

    /**
     * Indexed by AppSettings.currentStyle and by popup positions. spiroStyles, pictureTypes and
     * spiroIcons keep the same eight-entry order, which also matches the lock bits tested with 1
     * << i.
     */
    CanvasStyle[] spiroStyles = {CanvasStyle.Companion.getStyle1(), CanvasStyle.Companion.getStyle2(), CanvasStyle.Companion.getStyle3(), CanvasStyle.Companion.getStyle4(),
            CanvasStyle.Companion.getStyle5(), CanvasStyle.Companion.getStyle6(), CanvasStyle.Companion.getStyle7(), CanvasStyle.Companion.getStyle8()};

    PictureTypeEnum[] pictureTypes = new PictureTypeEnum[]{PictureTypeEnum.PICTURE_TYPE_1, PictureTypeEnum.PICTURE_TYPE_2, PictureTypeEnum.PICTURE_TYPE_3,
            PictureTypeEnum.PICTURE_TYPE_4, PictureTypeEnum.PICTURE_TYPE_5, PictureTypeEnum.PICTURE_TYPE_6, PictureTypeEnum.PICTURE_TYPE_7, PictureTypeEnum.PICTURE_TYPE_8};


    private int[] spiroIcons = {R.drawable.ic_spiro_tu_1_1,
            R.drawable.ic_spiro_tu_2_1,
            R.drawable.ic_spiro_tu_3_1,
            R.drawable.ic_spiro_tu_4_1,
            R.drawable.ic_spiro_tu_5_1,
            R.drawable.ic_spiro_tu_6_1,
            R.drawable.ic_spiro_tu_7_1,
            R.drawable.ic_spiro_tu_8_1};

    /**
     * Digit images indexed 0 to 9; startAdCountdown picks the tens and units digit of the
     * remaining seconds from this array.
     */
    int[] numberDrawables = new int[]{R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};


    /**
     * Economy state taken from the ticker after it starts: balance, prices and upgrade levels that
     * every button reads.
     */
    SpiroEngine spiroGame;

    // Step of the floating button highlight animation
    private static int bannerPhase;

    /**
     * Posts promptRunnable. updateNoAdButton sets it to null once the user is VIP, and onDestroy
     * does the same, which ends the banner cycle.
     */
    private Handler promptHandler = new Handler();
    /**
     * Shows one reward banner, picked by popupCount, which dialogListener advances on each
     * accept or refuse. Kinds 0 to 3 must match the cases in dialogListener.
     */
    Runnable promptRunnable = new Runnable() {
        @Override
        public void run() {
            // Show Reward Video popup banner

            switch (popupCount) {
                case 0:
                    // The kind passed here comes back as onChoice's kind and selects the
                    // Speed_x3_popup video.
                    showRewardDialog(R.drawable.pic_sudu_tanchuang, 0, getResources().getString(R.string.Speed3x), getResources().getString(R.string.Speed));
                    break;
                case 1:
                    showRewardDialog(R.drawable.pic_chaopiao_tanchuang, 1, getResources().getString(R.string.Income3x), getResources().getString(R.string.Income));
                    break;
                case 2:
                    // Popup banner to show "New type"
                    // Scan for first locked entry
                    for (int i = 1; i < 8; ++i) {
                        // With every style from 1 to 7 unlocked, the auto-clicking banner is shown instead.
                        if (MyApplication.spiroLocked.hasFlag(1 << i)) {
                            // Banner for the first locked style. Kind 2 makes dialogListener play
                            // Newtype_popup, and onAdResult then unlocks the first locked style it
                            // finds by the same scan.
                            showRewardDialog(AppSettings.newTypePictures[i], 2, getResources().getString(R.string.New_Draw_Type), getResources().getString(R.string.Draw_Type));
                            return;
                        }
                    }
                    // falls through to case 3
                case 3:
                    // Kind 3 offers the x5 long-press boost through Speed_x5_popup.
                    showRewardDialog(R.drawable.pic_changan_tanchuang, 3, getResources().getString(R.string.Auto_clicking), getResources().getString(R.string.Speed));
                    break;
            }
        }
    };

    /**
     * Wires the three Lottie hints. The money and long-press animations hide and cancel themselves
     * at their first repeat, so each start plays them once. The tap hint keeps replaying while
     * clickAnimCount allows it.
     */
    private void setupLottieAnimations() {
        // Full width (-1 is MATCH_PARENT) and 500dp high, pushed down by the top bar height so the
        // money burst covers the canvas and not the header.
        ViewGroup.LayoutParams clp = new ConstraintLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.dimen_500dp));
        ((ViewGroup.MarginLayoutParams) clp).setMargins(0, getTopBarHeight(), 0, 0);
        moneyAnim = findViewById(R.id.lottie_likeanim_money);
        moneyAnim.setLayoutParams(clp);
        moneyAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                moneyAnim.setVisibility(View.GONE);
                moneyAnim.cancelAnimation();
            }
        });

        longpressAnim = findViewById(R.id.lottie_likeanim_longpress);
        longpressAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                longpressAnim.setVisibility(View.GONE);
                longpressAnim.cancelAnimation();
            }
        });

        clickAnim = findViewById(R.id.lottie_likeanim_click);
        clickAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Replays the click hint until the remaining count runs out
                if (clickAnimCount < 0) {
                    clickAnim.cancelAnimation();
                    clickAnim.setVisibility(View.GONE);
                } else {
                    clickAnim.setVisibility(View.VISIBLE);
                    clickAnim.playAnimation();
                    clickAnimCount--;
                }

            }
        });
    }

    /**
     * Builds the ticker with a listener that keeps the speed button, the sell prices and the sell
     * state in step with the canvas. It then derives the drawing rectangle from the screen size,
     * centers the long-press hint on it, restores the saved style and starts ticking. spiroGame is
     * assigned at the end, so onCreate must call this before updateCounters and the button
     * updates.
     */
    private void setupSpiroView() {
        spiroView = findViewById(R.id.Screw_canvas);
        spiroController = new SpiroTicker(this, spiroView, new SpiroListener() {
            @Override
            public void onProgress(float idleProgress) {
                // Grows the speed button by up to 10% and raises its background alpha from 0.3
                // toward 0.9. For example, progress 0.5 gives scale 1.05 and alpha 0.6.
                addMonkeySpeedView.setScaleX(1 + idleProgress * 0.1f);
                addMonkeySpeedView.setScaleY(1 + idleProgress * 0.1f);
                addMonkeySpeedBg.setAlpha(0.3f + idleProgress * 0.6f);
            }

            @Override
            public void onTick(int incomePerSecond, Integer speedDelta) {
                // The plain sell button shows one second of income, and the ad button shows it
                // times the current multiplier. For example, 1200 at x5 reads "+$1.20K" and
                // "+$6.00K".
                sellPaintMoneyText.setText("+" + formatMoney(incomePerSecond, false));

                int mul = sellArtMultiplier;
                sellPaintAdMoneyText.setText("+" + formatMoney(incomePerSecond * mul, false));
            }

            @Override
            public void onChanged() {

            }

            @Override
            public void onPaintMerged(int paintIndex) {

            }

            @Override
            public void onBalanceChanged(int curSpeed) {
                addMonkeySpeedText.setText(formatSpeed());

            }

            @Override
            public void onRunningChanged(boolean running) {
                // The drawing started running. If it was not already sellable, this makes the sell
                // box opaque, starts the pulse, clears sellArtCancelled so the countdown thread
                // can run, and starts the 4-second delay before the ad offer appears.
                if (running) {
                    if (!sellArtReady) {
                        sellPaintBox.setAlpha(1.0f);
                        sellArtReady = true;
                        startPaintPulseAnimation();
                        sellArtCancelled = false;
                        startSellPaintTimer();

                        // First sale ever: play the tap hint and store that it has been shown.
                        if (isFirstSell) {
                            clickAnim.setVisibility(View.VISIBLE);
                            clickAnim.playAnimation();

                            isFirstSell = false;
                            SharedPreferences sp = getSharedPreferences("ScrewActivity", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("isFirstSell", isFirstSell);
                            editor.commit();
                        }
                    }
                } else {
                    // The drawing stopped: end the tap hint and the pulse, hide the ad sell offer,
                    // cancel its pending timer and go back to the x5 starting stage. sellArtReady
                    // stays as it was, so a plain sale is still possible.
                    clickAnimCount = -1;
                    pulseAnimation.setRepeatCount(0);
                    sellPaintAdButton.setVisibility(View.GONE);
                    sellPaintAdLeft.setVisibility(View.GONE);
                    sellPaintAdRight.setVisibility(View.GONE);
                    if (sellTipTimer != null) {
                        sellTipTimer.cancel();
                    }
                    sellArtMultiplier = 5;
                    sellArtStage = 0;
                }
            }

            @Override
            public void onIdleEnd() {
            }

        });

        // Insets the area by 20dp on the left, top and right. The top edge sits below the 56dp
        // bar, and the bottom keeps the computed edge.
        int border = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        spiroRect.set(getSpiroLeft() + border, getTopBarHeight() + border, getSpiroRight() - border, getSpiroBottom());

        // Top-left offset of a 150dp square centered in the area. The hint is then lowered by
        // another three quarters of y, so y = 200 puts it at 350.
        float x = spiroRect.centerX() - getResources().getDimension(R.dimen.dimen_150dp) / 2;
        float y = spiroRect.centerY() - getResources().getDimension(R.dimen.dimen_150dp) / 2;
        View lottie = findViewById(R.id.lottie_likeanim_longpress);
        lottie.setTranslationX(x);
        lottie.setTranslationY(y + 3.0f * y / 4.0f);// y方向需要向下移动一点点
        // Restores the saved style, passing false where selectStyle passes true;
        // AppSettings.currentStyle must already be loaded.
        spiroController.setStyle(spiroStyles[AppSettings.currentStyle], false);
        spiroController.setDrawArea(spiroRect);

        spiroController.start();
        spiroGame = spiroController.getIncomeHelper();
    }

    /**
     * Looks up every view once. The three floating ad containers share one layout, so their icon,
     * frame, timer, digits, ad tag and light are found inside each container by the same ids.
     * Every clickable view is routed to onClick.
     */
    private void bindViews() {

        toolbarHelper = new PicturePopupController(this, findViewById(R.id.root), this);

        spiroView = findViewById(R.id.Screw_canvas);
        firstBtnView = findViewById(R.id.first_btn_view);
        secondBtnView = findViewById(R.id.second_btn_view);
        backButton = findViewById(R.id.back);
        addMonkeySpeedView = findViewById(R.id.add_monkey_speed);
        addMonkeySpeedBg = findViewById(R.id.add_monkey_speed_bg);
        addMonkeySpeedText = findViewById(R.id.add_monkey_speed_txt);
        currentMonkeyText = findViewById(R.id.current_monkey_txt);
        spiroTuImage = findViewById(R.id.spiro_tu);
        // Uses the style index that loadPreferences has just restored.
        spiroTuImage.setImageResource(spiroIcons[AppSettings.currentStyle]);

        composePaintButton = findViewById(R.id.compose_paint);
        composePaintTxt = findViewById(R.id.compose_paint_txt);
        composePaintMonkeyText = findViewById(R.id.compose_paint_monkey_txt);
        composePaintMoney = (AppCompatImageView) findViewById(R.id.compose_paint_money);

        sellPaintBox = findViewById(R.id.lv_sell_paint);
        sellPaintButton = findViewById(R.id.sell_paint);
        sellPaintMoneyText = findViewById(R.id.sell_paint_money_txt);
        sellPaintAdButton = findViewById(R.id.sell_paint_ad);
        sellPaintAdBg = findViewById(R.id.sell_paint_ad_bg);
        sellPaintAdAnimation = findViewById(R.id.sell_paint_ad_Animation);

        sellPaintAdTip = findViewById(R.id.sell_paint_ad_tip);
        sellPaintAdMoneyText = findViewById(R.id.sell_paint_ad_money_txt);
        sellPaintAdRight = findViewById(R.id.sell_paint_ad_right);
        sellPaintAdLeft = findViewById(R.id.sell_paint_ad_left);


        addPaintButton = findViewById(R.id.add_paint);
        addPaintTxt = findViewById(R.id.add_paint_txt);
        addPaintMonkeyText = findViewById(R.id.add_paint_monkey_txt);
        addPaintMonkey = (AppCompatImageView) findViewById(R.id.add_paint_monkey);

        addCanvasSizeButton = findViewById(R.id.add_canvassize);
        addCanvasSizeTxt = findViewById(R.id.add_canvassize_txt);
        addCanvasSizeMonkeyText = findViewById(R.id.add_canvassize_monkey_txt);
        addCanvasSizeMonkey = (AppCompatImageView) findViewById(R.id.add_canvassize_monkey);
        addMonkeyButton = findViewById(R.id.add_monkey);
        addMonkeyTxt = findViewById(R.id.add_monkey_txt);
        addMonkeyMonkeyText = findViewById(R.id.add_monkey_monkey_txt);
        addMonkeyMonkey = (AppCompatImageView) findViewById(R.id.add_monkey_monkey);

        speedAdContainer = findViewById(R.id.ad_speed);
        speedAdIcon = speedAdContainer.findViewById(R.id.ad_icon);
        speedAdBg = speedAdContainer.findViewById(R.id.ad_bg);
        speedAdTime = speedAdContainer.findViewById(R.id.ad_time);
        speedAdTime01 = speedAdContainer.findViewById(R.id.ad_time01);
        speedAdTime02 = speedAdContainer.findViewById(R.id.ad_time02);
        speedAdAd = speedAdContainer.findViewById(R.id.ad_ad);
        speedAdLight = speedAdContainer.findViewById(R.id.ad_light);
        longpressAdContainer = findViewById(R.id.ad_longpress);
        longpressAdIcon = longpressAdContainer.findViewById(R.id.ad_icon);
        longpressAdBg = longpressAdContainer.findViewById(R.id.ad_bg);
        longpressAdTime = longpressAdContainer.findViewById(R.id.ad_time);
        longpressAdTime01 = longpressAdContainer.findViewById(R.id.ad_time01);
        longpressAdTime02 = longpressAdContainer.findViewById(R.id.ad_time02);
        longpressAdAd = longpressAdContainer.findViewById(R.id.ad_ad);
        longpressAdLight = longpressAdContainer.findViewById(R.id.ad_light);
        moneyAdContainer = findViewById(R.id.ad_money);
        moneyAdIcon = moneyAdContainer.findViewById(R.id.ad_icon);
        moneyAdBg = moneyAdContainer.findViewById(R.id.ad_bg);
        moneyAdTime = moneyAdContainer.findViewById(R.id.ad_time);
        moneyAdTime01 = moneyAdContainer.findViewById(R.id.ad_time01);
        moneyAdTime02 = moneyAdContainer.findViewById(R.id.ad_time02);
        moneyAdAd = moneyAdContainer.findViewById(R.id.ad_ad);
        moneyAdLight = moneyAdContainer.findViewById(R.id.ad_light);
        noAdButton = findViewById(R.id.no_ad);

        sellPaintAdButton.setOnClickListener(this);
        noAdButton.setOnClickListener(this);
        speedAdContainer.setOnClickListener(this);
        longpressAdContainer.setOnClickListener(this);
        moneyAdContainer.setOnClickListener(this);
        spiroView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sellPaintButton.setOnClickListener(this);
        spiroTuImage.setOnClickListener(this);
        speedAdContainer.setOnClickListener(this);
        composePaintButton.setOnClickListener(this);
        addPaintButton.setOnClickListener(this);
        addCanvasSizeButton.setOnClickListener(this);

        addMonkeyButton.setOnClickListener(this);

    }

    /**
     * True when the screen width is less than the available canvas height, so width limits the
     * square. For example, width 1080 against an area height of 1200 gives true.
     */
    private boolean isScreenNarrow() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = getSpiroAreaHeight();
        if (dm.widthPixels < height) {
            return true;
        }
        return false;
    }

    /**
     * Callback of the buy button in the remove-ads dialog. It does nothing when billing has no
     * instance; otherwise the result comes back through this activity's BillingListener methods.
     */
    private void buyVip(DialogInterface dialog, int which) {
        BillingHelperGoogle.Companion companion = BillingHelperGoogle.Companion;
        if (companion.getInstance() != null) {
            companion.getInstance().launchPurchase(this, Commodity.VIP.getCommodityInfo(), null, this);
        }
    }

    /**
     * Copies the saved state into static fields and AppSettings.currentStyle, with defaults of
     * style 0, grade 0 and both first-run flags true. onCreate calls it before bindViews and
     * setupSpiroView, which index arrays with currentStyle.
     */
    private void loadPreferences() {

        SharedPreferences sp = getSharedPreferences("ScrewActivity", MODE_PRIVATE);
        AppSettings.currentStyle = sp.getInt("CurrentStyle", 0);
        isFirstLaunch = sp.getBoolean("isFirst", true);
        isFirstSell = sp.getBoolean("isFirstSell", true);
        paintGrade = sp.getInt("CurrentPaintGrade", 0);
    }

    /**
     * Clears every reward flag except sellArtPending and newTypeVideoPending. It runs before or
     * after a new video starts, and on a failed video, so the flag tests in onAdResult see only
     * the newest request.
     */
    private void resetPendingFlags() {
        incomeX3Active = false;
        speedX3Active = false;
        speedX5Active = false;
        addPenPending = false;
        scaleCanvasPending = false;
        mergePenPending = false;
        addIncomePending = false;
        speedX3Pending = false;
        incomeX3Pending = false;
        newTypePending = false;
        speedX5Pending = false;
    }

    /**
     * Height left for the square canvas: screen height minus the top bar, a 250dp bottom panel
     * and, for non-VIP users only, a 50dp strip. For example, 2000 − 150 − 130 − 650 gives 1070
     * px.
     */
    private int getSpiroAreaHeight() {
        int margin = AppSettings.isOldVip || AppSettings.isNewVip ? 0 : getResources().getDimensionPixelOffset(R.dimen.dimen_50dp);
        return getResources().getDisplayMetrics().heightPixels - getTopBarHeight() - margin - getResources().getDimensionPixelSize(R.dimen.dimen_250dp);
    }

    /**
     * On a wide screen the square ends at the top bar plus the area height. On a narrow screen its
     * side becomes 90% of the width, so 1080 px gives a bottom of 972 plus the bar height.
     */
    private int getSpiroBottom() {
        if (!isScreenNarrow()) {
            return getSpiroAreaHeight() + getTopBarHeight();
        } else {
            return getResources().getDisplayMetrics().widthPixels * 9 / 10 + getTopBarHeight();
        }
    }

    /**
     * On a wide screen a square with side equal to the area height is centered, so (1440 − 1200) /
     * 2 = 120. On a narrow screen the square is 95% of the width, so 1080 gives 1026 and a left
     * edge of 27.
     */
    private int getSpiroLeft() {
        if (!isScreenNarrow()) {
            return (getResources().getDisplayMetrics().widthPixels - getSpiroAreaHeight()) / 2;
        } else {
            int width = getResources().getDisplayMetrics().widthPixels * 19 / 20;
            return (getResources().getDisplayMetrics().widthPixels - width) / 2;
        }
    }

    /**
     * Mirrors the left edge so the area is centered horizontally.
     */
    private int getSpiroRight() {
        return getResources().getDisplayMetrics().widthPixels - getSpiroLeft();
    }

    private int getTopBarHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
    }

    private void showAlertDialog(@StringRes int msgResId) {
        AdvDialog.AdvDialogBuilder builder = new AdvDialog.AdvDialogBuilder(this);
        builder.setContentResId(msgResId);
        builder.setPositiveResId(R.string.sure);
        builder.show();
    }

    /**
     * An endless 900 ms pulse that scales the sell box between 100% and 115% around its center and
     * reverses on each cycle. A new instance is built each call, so a pulse that ran out after
     * setRepeatCount(0) can start again.
     */
    private void startPaintPulseAnimation() {
        pulseAnimation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(900);
        pulseAnimation.setFillAfter(false);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setInterpolator(new AccelerateInterpolator());
        pulseAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        pulseAnimation.reset();
        pulseAnimation.cancel();
        sellPaintBox.startAnimation(pulseAnimation);
    }

    /**
     * If either flag is true, ends the banner cycle for good by nulling promptHandler, cancels the
     * idle prompt and hides the remove-ads button. With both flags false nothing changes.
     */
    private void updateNoAdButton(boolean isVip, boolean isSubscribed) {
        if (isVip || isSubscribed) {
            if (promptHandler != null) {
                promptHandler.removeCallbacks(promptRunnable);
                promptHandler = null;
            }
            if (idleTimer != null) {
                idleTimer.cancel();
            }
            noAdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the canvas-size button and, when isFromUser is true, buys one step with coins. It
     * shows the price first. If the step is affordable and the tap came from the user, it
     * upgrades, logs, refreshes the counters and then judges the next price. If the step is not
     * affordable and a ScaleCanvas video is loaded, the label becomes the Free string with the ad
     * icon and scaleCanvasPending is set. onClick compares this label with Free to choose between
     * a video and a coin purchase.
     */
    private void updateScaleCanvasButton(boolean isFromUser) {
        if (spiroGame.hasMoreCanvases()) {
            addCanvasSizeButton.setAlpha(1f);
            addCanvasSizeMonkey.setVisibility(View.VISIBLE);
            addCanvasSizeMonkey.setImageResource(R.drawable.chaopiao_monkey);
            addCanvasSizeMonkeyText.setText(formatMoney(spiroGame.getCanvasPrice(), false));
            int mon = spiroGame.getBalance();
            // Selected state marks the price as affordable; a refresh that did not come from the
            // user only updates this highlight.
            if (mon >= spiroGame.getCanvasPrice()) {
                if (isFromUser) {
                    int sphNum = spiroGame.upgradeCanvas(false);
                    EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "ScaleCanvas"), ParamUtils.pair("target_id", sphNum), ParamUtils.pair("flags", "coin")));

                    updateCounters();

                    if (spiroGame.hasMoreCanvases()) {
                        addCanvasSizeMonkeyText.setText(formatMoney(spiroGame.getCanvasPrice(), false));
                        mon = spiroGame.getBalance();
                        if (mon < spiroGame.getCanvasPrice()) {
                            if (RewardVideo.ScaleCanvas.hasVideo(this)) {
                                scaleCanvasPending = true;
                                addCanvasSizeMonkeyText.setText(getResources().getString(R.string.Free));
                                addCanvasSizeMonkey.setImageResource(R.drawable.sell_ad);
                            } else {
                                addCanvasSizeMonkey.setSelected(false);
                            }
                        } else {
                            addCanvasSizeMonkey.setSelected(true);
                        }

                    } else {
                        // The last step was just bought: dim the button and show Max without a
                        // toast.
                        addCanvasSizeButton.setAlpha(0.5f);
                        addCanvasSizeMonkey.setVisibility(View.GONE);
                        addCanvasSizeMonkeyText.setText("Max");
                    }
                } else {
                    addCanvasSizeMonkey.setSelected(true);
                }
            } else {
                if (RewardVideo.ScaleCanvas.hasVideo(this)) {
                    scaleCanvasPending = true;
                    addCanvasSizeMonkeyText.setText(getResources().getString(R.string.Free));
                    addCanvasSizeMonkey.setImageResource(R.drawable.sell_ad);
                } else {
                    addCanvasSizeMonkey.setSelected(false);
                    if (isFromUser) {
                        showToast(this, getResources().getString(R.string.Insufficient_cash));
                    }
                }
            }
        } else {
            // Already at the limit. A toast is shown only for a user tap, not for a refresh.
            addCanvasSizeButton.setAlpha(0.5f);
            addCanvasSizeMonkey.setVisibility(View.GONE);
            addCanvasSizeMonkeyText.setText("Max");
            if (isFromUser) {
                showToast(this, getResources().getString(R.string.Reach_limited));
            }
        }
    }

    /**
     * Same flow as the canvas button, for the income-rate marker. Here a coin purchase logs no
     * event, and the Free label sets addIncomePending.
     */
    private void updateAddIncomeButton(boolean isFromUser) {
        if (spiroGame.hasMoreMarkers()) {
            addMonkeyButton.setAlpha(1f);
            addMonkeyMonkey.setVisibility(View.VISIBLE);
            addMonkeyMonkey.setImageResource(R.drawable.chaopiao_monkey);
            addMonkeyMonkeyText.setText(formatMoney(spiroGame.getMarkerPrice(), false));
            int mon = spiroGame.getBalance();
            if (mon >= spiroGame.getMarkerPrice()) {
                if (isFromUser) {
                    spiroGame.upgradeMarker(false);
                    updateCounters();
                    if (spiroGame.hasMoreMarkers()) {
                        addMonkeyMonkeyText.setText(formatMoney(spiroGame.getMarkerPrice(), false));
                        mon = spiroGame.getBalance();
                        if (mon < spiroGame.getMarkerPrice()) {
                            if (RewardVideo.AddIncomeRate.hasVideo(this)) {
                                addIncomePending = true;
                                addMonkeyMonkeyText.setText(getResources().getString(R.string.Free));
                                addMonkeyMonkey.setImageResource(R.drawable.sell_ad);
                            } else {
                                addMonkeyMonkey.setSelected(false);
                            }
                        } else {
                            addMonkeyMonkey.setSelected(true);
                        }

                    } else {
                        addMonkeyButton.setAlpha(0.5f);
                        addMonkeyMonkey.setVisibility(View.GONE);
                        addMonkeyMonkeyText.setText("Max");
                    }

                } else {
                    addMonkeyMonkey.setSelected(true);
                }
            } else {
                if (RewardVideo.AddIncomeRate.hasVideo(this)) {
                    addIncomePending = true;
                    addMonkeyMonkeyText.setText(getResources().getString(R.string.Free));
                    addMonkeyMonkey.setImageResource(R.drawable.sell_ad);
                } else {
                    addMonkeyMonkey.setSelected(false);
                    if (isFromUser) {
                        showToast(this, getResources().getString(R.string.Insufficient_cash));
                    }
                }
            }
        } else {
            addMonkeyButton.setAlpha(0.5f);
            addMonkeyMonkey.setVisibility(View.GONE);
            addMonkeyMonkeyText.setText("Max");
            if (isFromUser) {
                showToast(this, getResources().getString(R.string.Reach_limited));
            }
        }
    }

    /**
     * Same flow for adding a pen. getCountCap serves as the price for both the label and the
     * affordability test, and the Free label sets addPenPending.
     */
    private void updateAddPenButton(boolean isFromUser) {
        if (spiroGame.hasLockedPaint()) {
            addPaintButton.setAlpha(1f);
            addPaintMonkey.setVisibility(View.VISIBLE);
            addPaintMonkey.setImageResource(R.drawable.chaopiao_monkey);
            addPaintMonkeyText.setText(formatMoney(spiroGame.getCountCap(), false));
            int mon = spiroGame.getBalance();
            if (mon >= spiroGame.getCountCap()) {
                if (isFromUser) {
                    spiroGame.buyPaint(false);
                    EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "AddPen"), ParamUtils.pair("flags", "coin")));

                    updateCounters();
                    if (spiroGame.hasLockedPaint()) {
                        addPaintMonkeyText.setText(formatMoney(spiroGame.getCountCap(), false));
                        mon = spiroGame.getBalance();
                        if (mon < spiroGame.getCountCap()) {
                            if (RewardVideo.AddPen.hasVideo(this)) {
                                addPenPending = true;
                                addPaintMonkeyText.setText(getResources().getString(R.string.Free));
                                addPaintMonkey.setImageResource(R.drawable.sell_ad);
                            } else {
                                addPaintMonkey.setSelected(false);
                            }
                        } else {
                            addPaintMonkey.setSelected(true);
                        }
                    } else {
                        addPaintButton.setAlpha(0.5f);
                        addPaintMonkey.setVisibility(View.GONE);
                        addPaintMonkeyText.setText("Max");
                    }
                } else {
                    addPaintMonkey.setSelected(true);
                }
            } else {
                if (RewardVideo.AddPen.hasVideo(this)) {
                    addPenPending = true;
                    addPaintMonkeyText.setText(getResources().getString(R.string.Free));
                    addPaintMonkey.setImageResource(R.drawable.sell_ad);
                } else {
                    addPaintMonkey.setSelected(false);
                    if (isFromUser) {
                        showToast(this, getResources().getString(R.string.Insufficient_cash));
                    }
                }
            }


        } else {
            addPaintButton.setAlpha(0.5f);
            addPaintMonkey.setVisibility(View.GONE);
            addPaintMonkeyText.setText("Max");
            if (isFromUser) {
                showToast(this, getResources().getString(R.string.Reach_limited));
            }
        }
    }

    /**
     * Same flow for merging pens, with getSpeedCap as the price. When nothing can be merged the
     * button becomes INVISIBLE, keeping its layout space, instead of showing Max.
     */
    private void updateMergePenButton(boolean isFromUser) {
        if (spiroGame.hasMergeablePaints()) {
            composePaintButton.setAlpha(1f);
            composePaintButton.setVisibility(View.VISIBLE);
            composePaintMoney.setImageResource(R.drawable.chaopiao_monkey);
            composePaintMonkeyText.setText(formatMoney(spiroGame.getSpeedCap(), false));

            int mon = spiroGame.getBalance();
            if (mon >= spiroGame.getSpeedCap()) {

                if (isFromUser) {
                    // Returns the level of the merged pen, which is logged and compared with the
                    // best grade so far.
                    int level = spiroGame.mergePaints(false);
                    EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "MergePen"), ParamUtils.pair("target_id", level), ParamUtils.pair("flags", "coin")));

                    // A new best pen grade is saved and announced
                    if (level > paintGrade) {
                        paintGrade = level;
                        SharedPreferences sp = getSharedPreferences("ScrewActivity", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("CurrentPaintGrade", paintGrade);
                        editor.commit();
                        // upgradePictures starts at level 1, so level 3 shows entry 2.
                        // canUpgradePen then blocks further coin merges until this popup is
                        // confirmed.
                        showUnlockDialog(AppSettings.upgradePictures[level - 1], getResources().getString(R.string.Upgrade_pen));
                        canUpgradePen = false;
                    } else {
                        canUpgradePen = true;
                    }

                    updateCounters();
                    if (spiroGame.hasMergeablePaints()) {
                        composePaintMonkeyText.setText(formatMoney(spiroGame.getSpeedCap(), false));

                        mon = spiroGame.getBalance();
                        if (mon < spiroGame.getSpeedCap()) {
                            if (RewardVideo.MergePen.hasVideo(this)) {
                                mergePenPending = true;
                                composePaintMonkeyText.setText(getResources().getString(R.string.Free));
                                composePaintMoney.setImageResource(R.drawable.sell_ad);
                            } else {
                                composePaintMoney.setSelected(false);
                            }
                        } else {
                            composePaintMoney.setSelected(true);
                        }

                    } else {
                        composePaintButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    composePaintMoney.setSelected(true);
                }


            } else {
                if (RewardVideo.MergePen.hasVideo(this)) {
                    mergePenPending = true;
                    composePaintMonkeyText.setText(getResources().getString(R.string.Free));
                    composePaintMoney.setImageResource(R.drawable.sell_ad);
                } else {
                    composePaintMoney.setSelected(false);
                    if (isFromUser) {
                        showToast(this, getResources().getString(R.string.Insufficient_cash));
                    }
                }

            }


        } else {
            composePaintButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The long-press and income floating buttons get their icons and frames in code; the speed
     * button keeps its layout images.
     */
    private void setAdIcons() {
        longpressAdIcon.setImageResource(R.drawable.ic_changan_ad);
        longpressAdBg.setImageResource(R.drawable.ic_changan_ad_fram);
        moneyAdIcon.setImageResource(R.drawable.ic_sellart_3ji_3);
        moneyAdBg.setImageResource(R.drawable.ic_chaopiao_ad_fram);
    }

    /**
     * With initArray true, marks only the first locked style as unlockable by video; locked bits
     * 2, 5 and 6 give true only at index 2. With false, recomputes which styles the current
     * balance can pay for, just before the style popup opens.
     */
    private void updateUnlockStates(boolean initArray) {
        if (initArray) {
            // Only the first locked style can be unlocked by a reward video
            Boolean newType = true;
            for (int i = 0; i < 8; i++) {
                if (MyApplication.spiroLocked.hasFlag(1 << i)) {
                    if (newType) {
                        AppSettings.newTypeAvailable[i] = true;
                        newType = false;
                    } else {
                        AppSettings.newTypeAvailable[i] = false;
                    }
                } else {
                    AppSettings.newTypeAvailable[i] = false;
                }
            }
        } else {
            for (int i = 0; i < 8; i++) {
                if (spiroGame.getBalance() >= AppSettings.unlockCosts[i]) {
                    AppSettings.unlockAffordable[i] = true;
                } else {
                    AppSettings.unlockAffordable[i] = false;
                }
            }
        }

    }

    /**
     * Switches the canvas style with the true flag, the icon and AppSettings.currentStyle, then
     * saves the index. Callers that unlock a style clear its lock bit themselves.
     */
    private void selectStyle(int nextStyle) {
        spiroController.setStyle(spiroStyles[nextStyle], true);
        spiroTuImage.setImageResource(spiroIcons[nextStyle]);
        AppSettings.currentStyle = nextStyle;
        saveCurrentStyle();
    }

    // Updates all cash balances
    private void updateCounters() {
        addMonkeySpeedText.setText(formatSpeed());
        currentMonkeyText.setText(formatMoney(spiroGame.getBalance(), true));
        addPaintMonkeyText.setText(formatMoney(spiroGame.getCountCap(), false));
        addMonkeyMonkeyText.setText(formatMoney(spiroGame.getMarkerPrice(), false));
        addCanvasSizeMonkeyText.setText(formatMoney(spiroGame.getCanvasPrice(), false));
        composePaintMonkeyText.setText(formatMoney(spiroGame.getSpeedCap(), false));

    }


    /**
     * commit writes synchronously, so the index is on disk before the next step.
     */
    private void saveCurrentStyle() {
        SharedPreferences sp = getSharedPreferences("ScrewActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("CurrentStyle", AppSettings.currentStyle);
        editor.commit();
    }

    // Reward Video popup banner for speed, income, new type and long press
    SpiroAdDialog.ChoiceListener dialogListener = new SpiroAdDialog.ChoiceListener() {
        @Override
        public void onChoice(int choice, int kind) {

            if (choice == -1) {
                // Accepting ends the run of refusals.
                retryCount = 0;

                // Clears older flags first, so only the flag set below decides what onAdResult
                // grants.
                resetPendingFlags();
                switch (kind) {
                    case 0:

                        if (RewardVideo.Speed_x3_popup.showVideo(ScrewActivity.this)) {
                            speedX3Pending = true;
                        } else {
                            // If no video could be shown and the policy builder reports
                            // isNotPreparing, the user is told and the banner retries in one
                            // minute. Otherwise nothing is rescheduled in this branch.
                            if (EwPolicySDK.newAuthDialogBuilderForActivity(ScrewActivity.this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                                promptHandler.removeCallbacks(promptRunnable);
                                promptHandler.postDelayed(promptRunnable, 60000L);
                            }
                        }

                        break;
                    case 1:
                        if (RewardVideo.Income_x3_popup.showVideo(ScrewActivity.this)) {
                            incomeX3Pending = true;
                        } else {
                            if (EwPolicySDK.newAuthDialogBuilderForActivity(ScrewActivity.this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                                promptHandler.removeCallbacks(promptRunnable);
                                promptHandler.postDelayed(promptRunnable, 60000L);
                            }
                        }
                        break;
                    case 2:
                        if (RewardVideo.Newtype_popup.showVideo(ScrewActivity.this)) {
                            newTypePending = true;
                        } else {
                            if (EwPolicySDK.newAuthDialogBuilderForActivity(ScrewActivity.this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                                promptHandler.removeCallbacks(promptRunnable);
                                promptHandler.postDelayed(promptRunnable, 60000L);
                            }
                        }
                        break;
                    case 3:
                        if (RewardVideo.Speed_x5_popup.showVideo(ScrewActivity.this)) {
                            speedX5Pending = true;
                        } else {
                            if (EwPolicySDK.newAuthDialogBuilderForActivity(ScrewActivity.this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                                promptHandler.removeCallbacks(promptRunnable);
                                promptHandler.postDelayed(promptRunnable, 60000L);
                            }
                        }
                        break;


                }
            } else if (choice == -2) {
                // After repeated refusals wait longer before the next banner
                if (retryCount >= 2) {
                    promptHandler.removeCallbacks(promptRunnable);
                    promptHandler.postDelayed(promptRunnable, 120000L);
                    retryCount = 0;
                } else {
                    retryCount++;
                    promptHandler.removeCallbacks(promptRunnable);
                    promptHandler.postDelayed(promptRunnable, 60000L);
                }

            } else if (choice == -3) {
                // No null check here: a -3 choice assumes the idle timer has already been created.
                idleTimer.cancel();
            } else if (choice == -4) {
                idleTimer.start();
            }
            // Both accept and refuse move on to the next banner kind; -3 and -4 leave it
            // unchanged.
            if (choice == -1 || choice == -2) {
                // Advance the popup-ad sequence
                popupCount++;

                // Kind 2 (new style) is skipped unless some style 1 to 7 is still locked. With all
                // unlocked, after kind 1 the count goes 2 to 3; after kind 3 it goes 4 and wraps
                // to 0.
                if (popupCount == 2) {
                    popupCount = 3;
                    for (int i = 1; i < 8; ++i) {
                        if (MyApplication.spiroLocked.hasFlag(1 << i)) {
                            popupCount = 2;
                            break;
                        }
                    }
                }
                if (popupCount == 4) {
                    popupCount = 0;
                }
            }
        }

    };


    /**
     * Reuses one dialog with one listener. The content is applied after show on each call.
     */
    private void showRewardDialog(int resId, int kind, String title, String content) {
        if (dialogHelper == null) {
            dialogHelper = new SpiroAdDialog(this);
            dialogHelper.setListener(dialogListener);
        }
        dialogHelper.show();
        dialogHelper.setContent(resId, kind, title, content);
    }

    // Unlock / upgrade popup
    private void showUnlockDialog(int resId, String content) {
        if (popupDialog == null) {
            popupDialog = new SpiroPopupDialog(this);
        }
        popupDialog.show();
        popupDialog.setListener(new SpiroPopupDialog.PopupListener() {
            @Override
            public void onPopupAction(int action) {
                if (action == -1) {
                    if (!content.equals("")) {
                        EwEventSDK.getEventLogger().logEvent(ScrewActivity.this, "popup_window", MapsKt.mapOf(ParamUtils.pair("popup_id", "Newpen_popup")));
                        if (!AppSettings.isOldVip && !AppSettings.isNewVip) {
                            Interstitial.After_Newpen.showInterstitial(ScrewActivity.this, true);
                        }
                        canUpgradePen = true;
                    }
                } else if (action == -2) {
                    if (idleTimer != null) {
                        idleTimer.cancel();
                    }
                } else {
                    if (idleTimer != null) {
                        idleTimer.start();
                    }
                }
            }
        });
        popupDialog.setContent(resId, content);
    }


    // kind 0: speed x3, 1: long press x5, 2: income x3, 3: show the floating ad buttons
    private void startAdCountdown(int totalTime, int kind) {
        // Ticks once a second. For kinds 0 to 2 it shows the seconds left on that button. onFinish
        // cancels itself and ends that boost, or, for kind 3, reveals the floating buttons.
        new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                switch (kind) {
                    case 0:
                        // Digits come from the remaining milliseconds: 27500 gives 2 and 7. The
                        // tens index stays within the ten images only below 100000 ms; the boosts
                        // use 30000.
                        speedAdTime01.setImageResource(numberDrawables[(int) (millisUntilFinished / 10000)]);
                        speedAdTime02.setImageResource(numberDrawables[(int) (millisUntilFinished % 10000 / 1000)]);
                        break;
                    case 1:
                        longpressAdTime01.setImageResource(numberDrawables[(int) (millisUntilFinished / 10000)]);
                        longpressAdTime02.setImageResource(numberDrawables[(int) (millisUntilFinished % 10000 / 1000)]);
                        break;
                    case 2:
                        moneyAdTime01.setImageResource(numberDrawables[(int) (millisUntilFinished / 10000)]);
                        moneyAdTime02.setImageResource(numberDrawables[(int) (millisUntilFinished % 10000 / 1000)]);
                        break;
                }


            }

            @Override
            public void onFinish() {
                cancel();
                switch (kind) {
                    case 0:
                        speedAdAd.setVisibility(View.VISIBLE);
                        speedAdLight.clearAnimation();
                        speedAdLight.setVisibility(View.INVISIBLE);
                        speedAdTime.setVisibility(View.GONE);
                        // Undoes the x3 speed from setZoom in onAdResult and clears both speed
                        // flags so the button accepts a new video.
                        spiroGame.resetZoom();
                        speedX3Pending = false;
                        speedX3Active = false;
                        break;
                    case 1:
                        longpressAdAd.setVisibility(View.VISIBLE);
                        longpressAdLight.clearAnimation();
                        longpressAdLight.setVisibility(View.INVISIBLE);
                        longpressAdTime.setVisibility(View.GONE);
                        // Uses the same "press" key given to onPress for the x5 boost, which
                        // releases it.
                        spiroGame.onRelease("press");
                        AppSettings.longpressActive = false;
                        speedX5Pending = false;
                        speedX5Active = false;
                        break;
                    case 2:
                        moneyAdAd.setVisibility(View.VISIBLE);
                        moneyAdLight.clearAnimation();
                        moneyAdLight.setVisibility(View.INVISIBLE);
                        moneyAdTime.setVisibility(View.GONE);

                        // Ends the income boost: the canvas highlight goes off and plain sales
                        // earn at level 1 again.
                        SpiroView.Companion.setHighlighted(false);
                        incomeX3Pending = false;
                        incomeX3Active = false;

                        sellArtLevel = 1;
                        break;
                    case 3:
                        // onCreate starts this kind with 2000 ms, so the three floating buttons
                        // slide in two seconds after the screen opens.
                        speedAdContainer.setVisibility(View.VISIBLE);
                        longpressAdContainer.setVisibility(View.VISIBLE);
                        moneyAdContainer.setVisibility(View.VISIBLE);

                        speedAdContainer.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.floating_right));
                        longpressAdContainer.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.floating_right));
                        moneyAdContainer.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.floating_right));

                        // VIP users never get the remove-ads button.
                        if (AppSettings.isOldVip || AppSettings.isNewVip) {
                        } else {
                            noAdButton.setVisibility(View.VISIBLE);
                            noAdButton.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.floating_left));

                        }

                        // Plays the long-press hint once and stores false under "isFirst"; the
                        // static field stays true until loadPreferences reads it again.
                        if (isFirstLaunch) {
                            longpressAnim.setVisibility(View.VISIBLE);
                            longpressAnim.playAnimation();
                            SharedPreferences sp = getSharedPreferences("ScrewActivity", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("isFirst", false);
                            editor.commit();
                        }

                        break;
                }
            }
        }.start();
    }


    /**
     * Shortens to two decimals with a B, M or K suffix. intFormat drops the dollar sign and is
     * used for the balance. For example, 1234567 gives "$1.23M", or "1.23M" with intFormat, and
     * 999 gives "$999".
     */
    private String formatMoney(int dValue, boolean intFormat) {
        if (intFormat) {
            if (dValue >= 1000000000) {
                return String.format("%.2f", (float) dValue / 1000000000) + "B";
            } else if (dValue >= 1000000) {
                return String.format("%.2f", (float) dValue / 1000000) + "M";
            } else if (dValue >= 1000) {
                return String.format("%.2f", (float) dValue / 1000) + "K";
            } else {
                return dValue + "";
            }
        } else {
            if (dValue >= 1000000000) {
                return "$" + String.format("%.2f", (float) dValue / 1000000000) + "B";
            } else if (dValue >= 1000000) {
                return "$" + String.format("%.2f", (float) dValue / 1000000) + "M";
            } else if (dValue >= 1000) {
                return "$" + String.format("%.2f", (float) dValue / 1000) + "K";
            } else {
                return "$" + dValue;
            }
        }

    }

    /**
     * The displayed income is held in thousandths; dividing by 1000 and keeping one decimal turns
     * 2500 into "2.5/S".
     */
    private String formatSpeed() {
        int dValue = spiroGame.getDisplayedIncome();

        float cur = (float) dValue / 1000f;

        return String.format("%.1f", cur) + "/S";
    }

    /**
     * Number of replays left for the first-sell tap hint; onRunningChanged(false) sets it to -1.
     */
    private int clickAnimCount = 1;
    /**
     * Starts the 46-second idle countdown, or restarts the existing one from its full length. When
     * it finishes, the stay dialog opens and the countdown stops. Dialog action -1 restarts it.
     * Action -2 shows a Stay_page interstitial to non-VIP users and sets stayPageAdPending, so
     * onAdResult restarts the timer when the interstitial result arrives. Any other action cancels
     * it.
     */
    public void startIdleTimer() {

        if (idleTimer == null) {
            // A 1 ms interval with an empty onTick; only onFinish matters.
            idleTimer = new CountDownTimer(46000, 1L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (stayDialog == null) {
                        stayDialog =
                                new CountdownDialog(ScrewActivity.this);
                    }
                    stayDialog.setListener(new CountdownDialog.ActionListener() {
                        @Override
                        public void onAction(int action) {
                            if (action == -1) {
                                idleTimer.start();
                            } else if (action == -2) {
                                if (!AppSettings.isOldVip && !AppSettings.isNewVip) {
                                    stayPageAdPending = true;
                                    Interstitial.Stay_page.showInterstitial(ScrewActivity.this, true);
                                }

                            } else {
                                idleTimer.cancel();
                            }
                        }
                    });
                    stayDialog.show();
                    if (idleTimer != null) {
                        idleTimer.cancel();
                    }
                }
            };
            idleTimer.start();
        } else {
            idleTimer.start();
        }

    }


    /**
     * Set only while a Stay_page interstitial opened from the idle dialog is awaiting its result.
     */
    private static boolean stayPageAdPending;

    /**
     * Logs the pay button view when a logger exists, then offers the VIP purchase, which runs
     * through buyVip.
     */
    public void showRemoveAdsDialog() {

        if (EwEventSDK.getEventLogger() != null) {
            EwEventSDK.getEventLogger().logEvent(this, "pay_btnshow");
        }

        NoAdvDialog.NoAdvDialogBuilder a =
                new NoAdvDialog.NoAdvDialogBuilder(this);
        a.setContentResId(R.string.remove_adv);
        a.setPositiveResId(R.string.buy);
        a.setListener(this::buyVip);
        a.show();

    }


    // Set while the current drawing can be sold
    private boolean sellArtReady;
    /**
     * The countdown thread starts only when this is 0; sales and stops of drawing set it back to
     * 0.
     */
    private int sellArtStage = 0;

    /**
     * Delay timer before the ad sell offer appears; it is replaced on every new drawing and
     * cancelled on stop and in onDestroy.
     */
    CountDownTimer sellTipTimer;

    /**
     * Replaces any earlier timer and waits 4 seconds, then shows the ad sell button. At stage 0 it
     * starts a background thread that steps sellArtMultiplier through 5, 4, 3 and 2. Each of the
     * first three stages sweeps the bar from 999 to 0 with 4 ms sleeps, about four seconds each.
     * The x2 stage holds the bar full for about a second of 1 ms sleeps. Between stages the thread
     * spins while sellArtWaiting is set and stops advancing once sellArtCancelled is set.
     */
    public void startSellPaintTimer() {
        if (sellTipTimer != null) {
            sellTipTimer.cancel();
            sellTipTimer = null;
        }
        if (sellTipTimer == null) {
            sellTipTimer = new CountDownTimer(4000L, 1L) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    sellPaintAdButton.setVisibility(View.VISIBLE);
                    sellPaintAdLeft.setVisibility(View.VISIBLE);
                    sellPaintAdRight.setVisibility(View.VISIBLE);

                    // Count the ad multiplier down from x5 to x2
                    if (sellArtStage == 0) {
                        // The x5 tip is set here directly; the later tips go through paintHandler.
                        sellPaintAdTip.setBackground(getResources().getDrawable(R.drawable.ic_sellart_5ji_3));// 显示提示

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sellPaintAdAnimation.setColors(Color.parseColor("#FF8100"), Color.parseColor("#FFEE00"));
                                for (int i = 999; i > -1; --i) {
                                    sellPaintAdAnimation.setProgress(i);
                                    SystemClock.sleep(4);
                                    if (sellArtCancelled) {
                                        break;
                                    }
                                }
                                // Wait while a sell-art reward video is showing
                                while (sellArtWaiting) {
                                }

                                if (!sellArtCancelled) {
                                    sellArtMultiplier = 4;
                                    // The new multiplier is sent to paintHandler as the message
                                    // what, 10 ms later, and the handler swaps the tip image on
                                    // the main looper.
                                    paintHandler.sendEmptyMessageDelayed(sellArtMultiplier, 10L);

                                    sellPaintAdAnimation.setColors(Color.parseColor("#00FEFF"), Color.parseColor("#00A9FF"));
                                    for (int i = 999; i > -1; --i) {
                                        sellPaintAdAnimation.setProgress(i);
                                        SystemClock.sleep(4);
                                        if (sellArtCancelled) {
                                            break;
                                        }
                                    }
                                }
                                while (sellArtWaiting) {
                                }
                                if (!sellArtCancelled) {
                                    sellArtMultiplier = 3;
                                    paintHandler.sendEmptyMessageDelayed(sellArtMultiplier, 10L);

                                    sellPaintAdAnimation.setColors(Color.parseColor("#00FEFF"), Color.parseColor("#00A9FF"));
                                    for (int i = 999; i > -1; --i) {
                                        sellPaintAdAnimation.setProgress(i);
                                        SystemClock.sleep(4);
                                        if (sellArtCancelled) {
                                            break;
                                        }
                                    }
                                }
                                while (sellArtWaiting) {
                                }
                                if (!sellArtCancelled) {
                                    sellArtMultiplier = 2;
                                    paintHandler.sendEmptyMessageDelayed(sellArtMultiplier, 10L);

                                    sellPaintAdAnimation.setColors(Color.parseColor("#00FFB7"), Color.parseColor("#47EC12"));
                                    for (int i = 0; i < 1000; ++i) {
                                        sellPaintAdAnimation.setProgress(999);
                                        SystemClock.sleep(1);
                                        if (sellArtCancelled) {
                                            break;
                                        }
                                    }
                                }
                                // Ready for the next drawing whether the stages ran out or were
                                // cancelled.
                                sellArtStage = 0;

                                if (sellTipTimer != null) {
                                    sellTipTimer.cancel();
                                }

                            }

                        }).start();
                    }
                }
            };
            sellTipTimer.start();
        }
    }

    /**
     * The what values 2, 3 and 4 match the multipliers the countdown thread sends. Any other value
     * is ignored.
     */
    Handler paintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    sellPaintAdTip.setBackground(getResources().getDrawable(R.drawable.ic_sellart_2ji_3));
                    break;
                case 3:
                    sellPaintAdTip.setBackground(getResources().getDrawable(R.drawable.ic_sellart_3ji_3_3));// 显示提示
                    break;
                case 4:
                    sellPaintAdTip.setBackground(getResources().getDrawable(R.drawable.ic_sellart_4ji_3));
                    break;
            }
        }
    };

    /**
     * Highest pen level reached, saved as CurrentPaintGrade; a coin merge above it shows the
     * upgrade popup.
     */
    private static int paintGrade = 0;

    /**
     * Set at the end of onCreate; onBackPressed logs the seconds since then.
     */
    private static long startTime = 0;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch pauses the idle timer, releasing the finger restarts it
        switch (ev.getAction()) {
            // Touching pauses the countdown so the stay dialog cannot open during interaction.
            case MotionEvent.ACTION_DOWN:
                if (idleTimer != null) {
                    idleTimer.cancel();
                }
                break;


            case MotionEvent.ACTION_UP:
                // VIP users get no idle prompt, so the timer is not restarted for them.
                if (AppSettings.isOldVip || AppSettings.isNewVip) {
                } else {
                    startIdleTimer();
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a short, centered toast from the toast_main layout with str as its text.
     */
    public void showToast(Context context, String str) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_main, null);
        TextView content = view.findViewById(R.id.ToastContent);
        content.setText(str);
        Toast mToast = new Toast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
    }

    /**
     * Always returns false, so this activity never blocks a purchase.
     */
    @Override
    public boolean isPurchaseBlocked(BillingItem billingItem) {
        return false;
    }

    @Override
    public void onAdResult(AdType adType, boolean success) {

        if (success && adType == AdType.VIDEO) {
            if (newTypeVideoPending) {
                selectStyle(newTypeIndex);
                // After selectStyle, currentStyle equals the picked position, so this clears its
                // lock bit.
                MyApplication.spiroLocked.removeFlag(1 << AppSettings.currentStyle);
                showUnlockDialog(AppSettings.newTypePictures[AppSettings.currentStyle], "");
                newTypeVideoPending = false;

                EwEventSDK.getEventLogger().logEvent(this, "unlock", MapsKt.mapOf(ParamUtils.pair("target_key", "Newtype"), ParamUtils.pair("target_id", AppSettings.currentStyle), ParamUtils.pair("flags", "ad")));
                AppSettings.newTypeAvailable[AppSettings.currentStyle] = false;
                // The next locked style becomes the one offered for a video
                for (int i = 0; i < 8 - AppSettings.currentStyle; i++) {

                    // The scan starts at the current index, which is now unlocked, and stays
                    // within the eight entries. With current 3 and styles 5 and 6 locked, it marks
                    // 5.
                    if (AppSettings.currentStyle + i < AppSettings.newTypeAvailable.length) {
                        if (MyApplication.spiroLocked.hasFlag(1 << AppSettings.currentStyle + i)) {
                            AppSettings.newTypeAvailable[AppSettings.currentStyle + i] = true;
                            break;
                        }
                    }


                }
                toolbarHelper.dismissPopup();

            } else if (speedX3Active) {
                // Set speed modifier to x3 for thirty seconds
                spiroGame.setZoom(3.0f, true);
                speedAdAd.setVisibility(View.GONE);
                speedAdLight.setVisibility(View.VISIBLE);
                speedAdLight.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                speedAdTime.setVisibility(View.VISIBLE);
                // Thirty-second boost. The kind 0 countdown then resets the zoom and clears both
                // speed flags.
                startAdCountdown(30000, 0);

                if (promptHandler != null) {
                    promptHandler.removeCallbacks(promptRunnable);
                    promptHandler.postDelayed(promptRunnable, 60000L);
                }
            } else if (speedX3Pending) {
                // Set speed modifier to x3 for thirty seconds
                spiroGame.setZoom(3.0f, true);
                speedAdAd.setVisibility(View.GONE);
                speedAdLight.setVisibility(View.VISIBLE);
                speedAdLight.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                speedAdTime.setVisibility(View.VISIBLE);
                // A banner video: marks the boost active so that a later press on the floating
                // button is ignored until it ends.
                speedX3Active = true;
                startAdCountdown(30000, 0);

                promptHandler.removeCallbacks(promptRunnable);
                promptHandler.postDelayed(promptRunnable, 60000L);
            } else if (incomeX3Pending) {
                // Set income modifier to x3 for thirty seconds
                moneyAdAd.setVisibility(View.GONE);
                moneyAdLight.setVisibility(View.VISIBLE);
                moneyAdLight.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                moneyAdTime.setVisibility(View.VISIBLE);
                // Plain sales pay triple until the kind 2 countdown sets sellArtLevel back to 1.
                sellArtLevel = 3;
                incomeX3Active = true;
                startAdCountdown(30000, 2);
                SpiroView.Companion.setHighlighted(true);

                promptHandler.removeCallbacks(promptRunnable);
                promptHandler.postDelayed(promptRunnable, 60000L);
            } else if (newTypePending) {

                // Unlock the first locked style
                for (int i = 1; i < 8; ++i) {
                    if (MyApplication.spiroLocked.hasFlag(1 << i)) {
                        // Selects the first locked style, clears its bit, shows its unlock image
                        // and hands video eligibility to the next locked style with the same scan
                        // as above.
                        selectStyle(i);
                        MyApplication.spiroLocked.removeFlag(1 << i);
                        showUnlockDialog(AppSettings.newTypePictures[i], "");
                        AppSettings.newTypeAvailable[i] = false;
                        for (int j = 0; j < 8 - AppSettings.currentStyle; j++) {

                            if (AppSettings.currentStyle + j < AppSettings.newTypeAvailable.length) {
                                if (MyApplication.spiroLocked.hasFlag(1 << AppSettings.currentStyle + j)) {
                                    AppSettings.newTypeAvailable[AppSettings.currentStyle + j] = true;
                                    break;
                                }
                            }
                        }
                        promptHandler.removeCallbacks(promptRunnable);
                        promptHandler.postDelayed(promptRunnable, 60000L);
                        toolbarHelper.dismissPopup();
                        break;
                    }
                }
            } else if (speedX5Active) {
                // Long press at x5 for thirty seconds
                AppSettings.longpressActive = true;
                // The "press" key must match onRelease("press") in startAdCountdown kind 1,
                // which ends this boost.
                spiroGame.onPress("press", 5.0f);
                longpressAdAd.setVisibility(View.GONE);
                longpressAdLight.setVisibility(View.VISIBLE);
                longpressAdLight.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                longpressAdTime.setVisibility(View.VISIBLE);
                startAdCountdown(30000, 1);
                if (promptHandler != null) {
                    promptHandler.removeCallbacks(promptRunnable);
                    promptHandler.postDelayed(promptRunnable, 60000L);
                }
            } else if (speedX5Pending) {
                // Long press at x5 for thirty seconds
                AppSettings.longpressActive = true;
                spiroGame.onPress("press", 5.0f);
                longpressAdAd.setVisibility(View.GONE);
                longpressAdLight.setVisibility(View.VISIBLE);
                longpressAdLight.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                longpressAdTime.setVisibility(View.VISIBLE);
                speedX5Active = true;
                startAdCountdown(30000, 1);
                promptHandler.removeCallbacks(promptRunnable);
                promptHandler.postDelayed(promptRunnable, 60000L);
            } else if (incomeX3Active) {
                moneyAdAd.setVisibility(View.GONE);
                moneyAdLight.setVisibility(View.VISIBLE);
                moneyAdLight.setAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
                moneyAdTime.setVisibility(View.VISIBLE);
                sellArtLevel = 3;
                startAdCountdown(30000, 2);
                SpiroView.Companion.setHighlighted(true);
                if (promptHandler != null) {
                    promptHandler.removeCallbacks(promptRunnable);
                    promptHandler.postDelayed(promptRunnable, 60000L);
                }
            } else if (addPenPending) {
                // Video-paid purchases pass true where coin purchases pass false.
                spiroGame.buyPaint(true);
                EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "AddPen"), ParamUtils.pair("flags", "ad")));

                updateCounters();
                // All four buttons are refreshed because the balance and prices changed.
                updateAddPenButton(false);
                updateScaleCanvasButton(false);
                updateAddIncomeButton(false);
                updateMergePenButton(false);
            } else if (addIncomePending) {
                spiroGame.upgradeMarker(true);
                updateCounters();
                updateAddIncomeButton(false);
                updateAddPenButton(false);
                updateScaleCanvasButton(false);
                updateMergePenButton(false);
            } else if (scaleCanvasPending) {
                int sphNum = spiroGame.upgradeCanvas(true);
                EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "ScaleCanvas"), ParamUtils.pair("target_id", sphNum), ParamUtils.pair("flags", "ad")));

                updateCounters();
                updateScaleCanvasButton(false);
                updateAddPenButton(false);
                updateAddIncomeButton(false);
                updateMergePenButton(false);

            } else if (mergePenPending) {
                int level = spiroGame.mergePaints(true);
                EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "MergePen"), ParamUtils.pair("target_id", level), ParamUtils.pair("flags", "ad")));

                // Shows the upgrade popup for the merged level without comparing it to paintGrade.
                showUnlockDialog(AppSettings.upgradePictures[level - 1], getResources().getString(R.string.Upgrade_pen));
                updateCounters();
                updateMergePenButton(false);
                updateAddPenButton(false);
                updateScaleCanvasButton(false);
                updateAddIncomeButton(false);
            } else if (sellArtPending) {
                // Sells at the current multiplier, then stops the countdown thread, releases its
                // wait, leaves the drawing unsellable and dims the sell box.
                spiroGame.sellArt(sellArtMultiplier);

                sellArtCancelled = true;
                sellArtWaiting = false;
                sellArtPending = false;
                sellArtReady = false;

                sellPaintBox.setAlpha(0.5f);

                currentMonkeyText.setText(formatMoney(spiroGame.getBalance(), true));

                moneyAnim.setVisibility(View.VISIBLE);
                moneyAnim.playAnimation();

                updateAddPenButton(false);
                updateScaleCanvasButton(false);
                updateAddIncomeButton(false);
                updateMergePenButton(false);

                EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "SaleArt"), ParamUtils.pair("target_id", sellArtMultiplier), ParamUtils.pair("flags", "ad")));
                // Resets the shared sale counter after any sale.
                AppSettings.sellCount = 0;

                sellArtMultiplier = 5;
                sellArtStage = 0;
            }
        } else if (!success && adType == AdType.VIDEO) {
            // A failed sale video releases the countdown thread so it can move on to the next
            // stage.
            if (sellArtPending) {
                sellArtPending = false;
                sellArtWaiting = false;
            }
            newTypeVideoPending = false;
            resetPendingFlags();
        }
        // Any interstitial result restarts the idle countdown if the stay dialog launched it.
        if (adType == AdType.INTERSTITIAL) {
            if (stayPageAdPending) {
                stayPageAdPending = false;
                idleTimer.start();
            }
        }
    }

    @Override
    public void onPurchaseSuccess(BillingItem billingItem) {
        AppSettings.isOldVip = true;
        PreferenceUtils.putBoolean(this, "VIP", "isoldVIP", true);
        updateNoAdButton(true, false);
    }

    @Override
    public void onPurchaseFailed(BillingItem billingItem) {
    }

    @Override
    public void onPurchaseCancelled(BillingItem billingItem) {

    }

    @Override
    public void onPurchaseRestored(BillingItem billingItem) {
        // Hides the ad UI without changing the stored VIP flags.
        updateNoAdButton(true, false);
    }

    @Override
    public void onItemClick(Object clickedView, int position, View view, Object... args) {
        if (MyApplication.spiroLocked.hasFlag(1 << position)) {
            // unlock by reward video
            if (AppSettings.newTypeAvailable[position]) {
                if (RewardVideo.New_type.showVideo(ScrewActivity.this)) {
                    // Remember which style to unlock after the reward video
                    newTypeVideoPending = true;
                    newTypeIndex = position;
                } else {
                    if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                        showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                    }

                }
            } else {
                // unlock with coins

                if (spiroGame.getBalance() >= AppSettings.unlockCosts[position]) {
                    selectStyle(position);
                    // Deducts the cost by setting the balance value directly, so balance 5000 and
                    // cost 2000 leave 3000.
                    spiroGame.getBalanceValue().setValue(spiroGame.getBalance() - AppSettings.unlockCosts[position]);

                    currentMonkeyText.setText(formatMoney(spiroGame.getBalance(), true));

                    updateScaleCanvasButton(false);
                    updateAddPenButton(false);
                    updateAddIncomeButton(false);
                    updateMergePenButton(false);
                    MyApplication.spiroLocked.removeFlag(1 << position);
                    // currentStyle now equals position, so this image belongs to the style just
                    // unlocked.
                    showUnlockDialog(AppSettings.newTypePictures[AppSettings.currentStyle], "");

                    EwEventSDK.getEventLogger().logEvent(this, "unlock", MapsKt.mapOf(ParamUtils.pair("target_key", "Newtype"), ParamUtils.pair("target_id", AppSettings.currentStyle), ParamUtils.pair("flags", "coin")));
                } else {
                    showToast(this, getResources().getString(R.string.Insufficient_cash));

                }
            }
        } else {
            // switch between existing styles
            selectStyle(position);
        }
        spiroTuClickable = true;
        toolbarHelper.dismissPopup();
    }

    @Override
    public void onBackPressed() {
        // Logs how many seconds were spent on this screen.
        EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "SpiroExit"), ParamUtils.pair("time_cost", (System.currentTimeMillis() - startTime) / 1000)));

        // Non-VIP users see an interstitial when leaving.
        if (!AppSettings.isOldVip && !AppSettings.isNewVip) {
            Interstitial.Change_page.showInterstitial(this, true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker, drops the queued banner and highlight runnables and cancels the idle
        // and sell timers before unregistering from both ad notifiers.
        if (spiroController != null) spiroController.stop();
        if (promptHandler != null) {
            promptHandler.removeCallbacks(promptRunnable);
            promptHandler = null;
        }
        if (animHandler != null) {
            animHandler.removeCallbacks(animRunnable);
            animHandler = null;
        }

        if (idleTimer != null) {
            idleTimer.cancel();
        }

        if (sellTipTimer != null) {
            sellTipTimer.cancel();
        }
        super.onDestroy();

        AdManager.INSTANCE.getAdStateNotifier().removeListener(this);
        AdManager.getAdNotifier().removeListener(this);
    }

    @Override
    protected void onPause() {
        // Pauses the canvas and the idle countdown; onResume resumes both, the latter for non-VIP
        // users only.
        if (spiroController != null) spiroController.pause();
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tags following analytics events with this area.
        AppSettings.currentArea = "spiro";
        EwEventSDK.getEventLogger().addDefaultEventParameters(this, "area_id", "spiro");

        if (AppSettings.isOldVip || AppSettings.isNewVip) {
        } else {
            startIdleTimer();
        }
        if (spiroController != null) spiroController.resume();


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View v) {
        // Reset spiroTu card state on click
        if (v.getId() != R.id.spiro_tu) {
            // Any other click closes the style-icon toggle, so the next icon tap opens the popup
            // again.
            spiroTuClickable = true;
        }
        switch (v.getId()) {
            // 广告
            case R.id.ad_speed://变速图标
                // An empty branch: the x3 speed boost is already running.
                if (speedX3Active && speedAdLight.getVisibility() == View.VISIBLE) {
                } else {
                    if (RewardVideo.Speed_x3_Floating.showVideo(ScrewActivity.this)) {
                        resetPendingFlags();
                        speedX3Active = true;
                    } else {
                        if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                            showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                        }
                    }
                }
                break;
            case R.id.ad_longpress://按住 上面的图标
                if (speedX5Active && longpressAdLight.getVisibility() == View.VISIBLE) {
                } else {
                    if (RewardVideo.Speed_x5_Floating.showVideo(ScrewActivity.this)) {
                        resetPendingFlags();
                        speedX5Active = true;
                    } else {

                        if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                            showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                        }
                    }
                }
                break;
            case R.id.ad_money://卖画 图标
                if (incomeX3Active && moneyAdLight.getVisibility() == View.VISIBLE) {
                } else {
                    if (RewardVideo.Income_x3_Floating.showVideo(ScrewActivity.this)) {
                        AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                        resetPendingFlags();
                        incomeX3Active = true;
                    } else {

                        if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                            showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                        }

                    }
                }
                break;
            case R.id.add_paint:
                if (AppSettings.vibratorOpen) {
                    VibratorUtils.vibrate(this);
                }
                // The price label reads Free only when coins are short and a video is loaded.
                if (addPaintMonkeyText.getText().equals(getResources().getString(R.string.Free))) {
                    if (RewardVideo.AddPen.showVideo(ScrewActivity.this)) {
                        resetPendingFlags();
                        addPenPending = true;
                    } else {

                        if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                            showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            // No video could be shown, so the button is refreshed and goes back to
                            // showing a price.
                            updateAddPenButton(false);
                        }

                    }
                } else {
                    // Buys with coins if affordable; then the other buttons refresh against the
                    // new balance.
                    updateAddPenButton(true);
                    updateScaleCanvasButton(false);
                    updateAddIncomeButton(false);
                    updateMergePenButton(false);
                }


                break;
            case R.id.add_canvassize://扩大画布 升价格
                if (AppSettings.vibratorOpen) {
                    VibratorUtils.vibrate(this);
                }
                if (addCanvasSizeMonkeyText.getText().equals(getResources().getString(R.string.Free))) {
                    if (RewardVideo.ScaleCanvas.showVideo(this)) {
                        resetPendingFlags();
                        scaleCanvasPending = true;
                    } else {

                        if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                            showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            updateScaleCanvasButton(false);
                        }
                    }
                } else {
                    updateScaleCanvasButton(true);
                    updateAddPenButton(false);
                    updateAddIncomeButton(false);
                    updateMergePenButton(false);
                }

                break;
            case R.id.add_monkey://收益增长率 升价格
                if (AppSettings.vibratorOpen) {
                    VibratorUtils.vibrate(this);
                }
                if (addMonkeyMonkeyText.getText().equals(getResources().getString(R.string.Free))) {
                    if (RewardVideo.AddIncomeRate.showVideo(this)) {
                        resetPendingFlags();
                        addIncomePending = true;
                    } else {
                        if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                            showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            updateAddIncomeButton(false);
                        }

                    }
                } else {
                    updateAddIncomeButton(true);
                    updateAddPenButton(false);
                    updateScaleCanvasButton(false);
                    updateMergePenButton(false);
                }


                break;
            case R.id.compose_paint: // 合成画笔
                if (AppSettings.vibratorOpen) {
                    VibratorUtils.vibrate(this);
                }


                if (composePaintMonkeyText.getText().equals(getResources().getString(R.string.Free))) {
                    if (RewardVideo.MergePen.showVideo(ScrewActivity.this)) {
                        resetPendingFlags();
                        mergePenPending = true;
                    } else {

                        if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                            showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            updateMergePenButton(false);
                        }

                    }
                } else {
                    // A coin merge waits until the previous upgrade popup has been confirmed.
                    if (canUpgradePen) {
                        updateMergePenButton(true);
                        updateAddPenButton(false);
                        updateScaleCanvasButton(false);
                        updateAddIncomeButton(false);
                    }


                }

                break;


            case R.id.spiro_tu://draw type
                if (spiroTuClickable) {
                    // Recomputes which styles the balance can pay for before the popup shows them.
                    updateUnlockStates(false);
                    toolbarHelper.showPicturePopup(findViewById(R.id.header), spiroTuImage, pictureTypes[AppSettings.currentStyle]);
                    spiroTuClickable = false;
                } else {
                    spiroTuClickable = true;
                }
                break;
            case R.id.sell_paint_ad:
                resetPendingFlags();
                if (AppSettings.vibratorOpen) {
                    VibratorUtils.vibrate(this);
                }
                // Picks the video placement for the multiplier on offer. The x2 stage does not set
                // sellArtWaiting, because the countdown thread has no later stage to hold.
                switch (sellArtMultiplier) {
                    case 5:
                        if (RewardVideo.SellArt_x5.showVideo(this)) {
                            sellArtPending = true;
                            sellArtWaiting = true;

                        } else {
                            if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            }

                        }
                        break;
                    case 4:
                        if (RewardVideo.SellArt_x4.showVideo(this)) {
                            sellArtPending = true;
                            sellArtWaiting = true;
                        } else {

                            if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            }

                        }
                        break;
                    case 3:
                        if (RewardVideo.SellArt_x3.showVideo(this)) {
                            sellArtPending = true;
                            sellArtWaiting = true;
                        } else {
                            if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            }

                        }
                        break;
                    case 2:
                        if (RewardVideo.SellArt_x2.showVideo(this)) {
                            sellArtPending = true;
                        } else {

                            if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isNotPreparing()) {
                                showToast(ScrewActivity.this, getResources().getString(R.string.not_preparing));
                            }

                        }
                        break;

                }

                break;
            case R.id.sell_paint://卖画
                // Only one sale per drawing: onRunningChanged(true) sets sellArtReady and this
                // clears it.
                if (sellArtReady) {
                    if (AppSettings.vibratorOpen) {
                        VibratorUtils.vibrate(this);
                    }

                    sellArtReady = false;

                    // Level 1 normally, or 3 while the income boost is active.
                    spiroGame.sellArt(sellArtLevel);

                    // Stops the ad countdown thread, because the drawing has been sold.
                    sellArtCancelled = true;

                    sellPaintBox.setAlpha(0.5f);
                    currentMonkeyText.setText(formatMoney(spiroGame.getBalance(), true));

                    moneyAnim.setVisibility(View.VISIBLE);
                    moneyAnim.playAnimation();

                    updateAddPenButton(false);
                    updateScaleCanvasButton(false);
                    updateAddIncomeButton(false);
                    updateMergePenButton(false);
                    EwEventSDK.getEventLogger().logEvent(this, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "SaleArt"), ParamUtils.pair("target_id", sellArtLevel), ParamUtils.pair("flags", "coin")));

                    AppSettings.sellCount = 0;
                    sellArtMultiplier = 5;
                    sellArtStage = 0;
                }
                break;
            case R.id.no_ad://去广告
                showRemoveAdsDialog();
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screw);

        loadPreferences();

        // Only on the first launch, according to the stored flag.
        if (isFirstLaunch) {
            // Lock every style except the first one
            MyApplication.spiroLocked.removeFlag(254);
            MyApplication.spiroLocked.addFlag(254);
        }


        bindViews();
        setupLottieAnimations();
        setupSpiroView();


        updateCounters();
        setAdIcons();

        /*对于无法直接显示在底部菜单栏的新样式 除了最近的下一个需要广告解锁外，其余需要金钱解锁*/
        updateUnlockStates(true);

        updateScaleCanvasButton(false);
        updateAddIncomeButton(false);
        updateAddPenButton(false);
        updateMergePenButton(false);

        // The first banner comes after one minute and the first highlight after ten seconds.
        promptHandler.postDelayed(promptRunnable, 60000L);
        animHandler.postDelayed(animRunnable, 10000L);

        AdManager.getAdNotifier().addListener(this);
        AdManager.INSTANCE.getAdStateNotifier().addListener(this);
        adBanner = AdManager.getBanner(this, (ViewGroup) findViewById(R.id.root));

        /*长按 与 点击*/
        startAdCountdown(2000, 3);

        // Hides the ad UI at once for users who are already VIP.
        updateNoAdButton(AppSettings.isOldVip, AppSettings.isNewVip);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * The code is passed on as a string resource id, and the dialog is shown only while the
     * activity is alive.
     */
    @Override
    public void onAdError(int code) {
        if (!isFinishedOrDestroyed()) {
            showAlertDialog(code);
        }
    }

    @Override
    public void onAdLoaded(AdType type) {
        // A newly loaded video can turn an unaffordable upgrade into a Free offer, so all four
        // buttons are refreshed.
        if (type == AdType.VIDEO) {
            updateAddPenButton(false);
            updateScaleCanvasButton(false);
            updateAddIncomeButton(false);
            updateMergePenButton(false);


        }
    }

    Handler animHandler = new Handler();
    // Highlights one floating button after another every ten seconds
    Runnable animRunnable = new Runnable() {
        @Override
        public void run() {

            // Cycles bannerPhase 0, 1, 2, 3 to highlight speed, long-press, income and then the
            // remove-ads button. VIP users go from phase 2 back to 0, skipping the hidden
            // remove-ads button.
            switch (bannerPhase) {

                case 0:
                    bannerPhase = 1;
                    longpressAdContainer.clearAnimation();
                    moneyAdContainer.clearAnimation();
                    noAdButton.clearAnimation();
                    speedAdContainer.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.scale));
                    break;
                case 1:
                    bannerPhase = 2;
                    speedAdContainer.clearAnimation();
                    moneyAdContainer.clearAnimation();
                    noAdButton.clearAnimation();
                    longpressAdContainer.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.scale));
                    break;
                case 2:

                    bannerPhase = 3;
                    if (AppSettings.isOldVip || AppSettings.isNewVip) {
                        bannerPhase = 0;
                    }
                    longpressAdContainer.clearAnimation();
                    speedAdContainer.clearAnimation();
                    noAdButton.clearAnimation();
                    moneyAdContainer.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.scale));
                    break;
                case 3:

                    bannerPhase = 0;
                    longpressAdContainer.clearAnimation();
                    speedAdContainer.clearAnimation();
                    moneyAdContainer.clearAnimation();
                    noAdButton.setAnimation(AnimationUtils.loadAnimation(ScrewActivity.this, R.anim.scale));
                    break;
            }
            // Reposts itself every ten seconds until onDestroy removes it.
            animHandler.postDelayed(animRunnable, 10000L);
        }
    };
}
