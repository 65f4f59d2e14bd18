package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.magicdoodle.view.BrushTypeEnum;
import com.ixtafen.shared_preferences.SpFacade;

import java.util.List;

/**
 * The app's settings for the running process. The screens load the stored ones from preferences
 * and the remote config when they start, and write them back where they change.
 */
public class AppSettings {

    // Purchases: isOldVip has removed the ads, isNewVip has premium.
    public static boolean isOldVip;
    public static boolean isNewVip;
    public static boolean premiumUnlocked;
    public static boolean vipNotified;
    public static boolean isPremiumHidden;
    public static boolean isVideoAd;
    public static boolean showShareAd;
    public static boolean featureFlag;

    // Remote config
    public static boolean purchase;
    public static String colorPics = "";
    public static boolean coloringMode;
    public static boolean coloringPurchase;
    public static String newPenAndLine = "";
    public static boolean oldBrushSize;

    // Ad revenue
    public static double adRevenueTotal;
    public static double adRevenue24H;
    public static double adRevenue48H;
    public static double adRevenue168H;
    public static long adRevenueTime;
    public static int interstitialCount;
    public static boolean isAdShowing;
    public static boolean updateAdView;
    public static boolean cmpShown;
    public static boolean isFirstLaunch;
    public static boolean skipSplash;
    public static boolean cardClicked;

    // Usage
    public static int workCount;
    public static int saveCount;
    public static int rateStarCount;
    public static int showRateDialogCount;
    public static int allTime;
    public static int allDay;
    public static long firstLogOnDay;
    public static boolean showFeedback = true;
    public static boolean isShow = true;
    public static boolean vibratorOpen = true;
    public static String areaId;
    public static String currentArea;
    public static String currentScreen;

    // Drawing
    public static final BrushTypeEnum[] brushTypes = BrushTypeEnum.values();
    public static final BrushEnums[] brushes = BrushEnums.values();
    public static int brushTypePosition;
    public static int penPosition;
    public static int openedPopup = -1;
    public static int selectedIndex = -1;
    public static Work currentWork;
    /** The random values recorded with the stroke being replayed, or null while drawing. */
    public static List<Float> currentRandom;
    public static boolean presetMode;
    public static boolean videoMode;
    public static long presetCode;
    /** The scale that the open preset was drawn at; brushes use it in preset mode. */
    public static float scale = 1f;
    public static int scaleMode;
    public static boolean isCompact;
    public static boolean largeGlow;
    public static boolean useDensityScale;
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static boolean usePenSize;
    public static int penSize;
    public static int defaultSize;
    public static boolean isTablet = (Resources.getSystem().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    /** Assets under shine/, one pair per preset, indexed by the preset code less one. */
    public static final String[] shineDataFiles = {"shine_1.dat", "shine_2.dat", "shine_3.dat"};
    public static final String[] shineMaskFiles = {"shine_1.png", "shine_2.png", "shine_3.png"};

    // Colouring
    public static boolean isColoring;
    public static int colorStyle = 5;
    public static boolean isFreePaint = true;

    // Spiro game: one entry per style
    public static int currentStyle;
    public static boolean longpressActive;
    public static int pressCount;
    public static int sellCount;
    public static final boolean[] newTypeAvailable = new boolean[8];
    public static final boolean[] unlockAffordable = new boolean[8];
    public static final int[] unlockCosts = {0, 2000, 5000, 10000, 20000, 50000, 100000, 200000};
    public static final int[] newTypePictures = {R.drawable.ic_spiro_tu_1_1, R.drawable.ic_spiro_tu_2_1,
            R.drawable.ic_spiro_tu_3_1, R.drawable.ic_spiro_tu_4_1, R.drawable.ic_spiro_tu_5_1,
            R.drawable.ic_spiro_tu_6_1, R.drawable.ic_spiro_tu_7_1, R.drawable.ic_spiro_tu_8_1};
    /** The picture of each pen grade, indexed by the grade less one. */
    public static final int[] upgradePictures = {R.drawable.ic_quan_s_bi_1, R.drawable.ic_quan_s_bi_2,
            R.drawable.ic_quan_s_bi_3, R.drawable.ic_quan_s_bi_4, R.drawable.ic_quan_s_bi_5,
            R.drawable.ic_quan_s_bi_6, R.drawable.ic_quan_s_bi_7, R.drawable.ic_quan_s_bi_8};

    /**
     * Adds the seconds of a drawing session, startTime to now plus the earlier played time, to
     * allTime and stores it.
     */
    public static void recordDrawTime(Context context, long playedMillis, long startTime) {
        allTime += (int) ((System.currentTimeMillis() - startTime + playedMillis) / 1000L);
        SpFacade.setInt(context, "allTime", allTime);
    }

    /** True when the system's navigation bar takes part of the display. */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.x != usable.x || real.y != usable.y;
    }
}
