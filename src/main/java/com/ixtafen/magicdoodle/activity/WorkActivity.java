/*
 * Runs the drawing screen, which loads a saved work, a masked level picture or a preset replay
 * from the assets on a dispatched task and then posts back to the canvas view to set up the
 * screen. One IntFlags field, stateFlags, holds the screen mode; click handlers, loaders and
 * savers change its bits and then call updateToolbarVisibility, updateShareVisibility and
 * updateFooterVisibility to match the views to it. Saving goes through showSaveDialog, saveWork
 * and onSaveFinished. Image and video export write to the cache and then to the gallery or a share
 * dialog. Locked brushes, lines and colors wait in pendingReward until onAdReward applies them.
 */
package com.ixtafen.magicdoodle.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import app.adapter.ItemClickListener;
import app.device.AppSettings;
import app.device.DeviceEnv;
import app.dialog.ColorPickerDialog;
import app.export.PaintingExporter;
import app.export.ToolPopupController;
import app.flags.FlagOps;
import app.flags.IntFlags;
import app.listener.OnItemCheckedListener;
import app.listener.ProgressCallback;
import app.ui.drawable.CircleDrawable;
import app.ui.drawable.DoubleBorderDrawable;
import app.ui.drawable.RoundRectDrawable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.drawapp.magicdoodle.R;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.BillingListener;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.BitmapCache;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.magicdoodle.MyApplication;
import com.ixtafen.magicdoodle.activity.base.BaseActivity;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.PaintingTrack;
import com.ixtafen.magicdoodle.bean.TrackData;
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.MaskPicture;
import com.ixtafen.magicdoodle.database.model.ShinePicture;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.magicdoodle.helper.Interstitial;
import com.ixtafen.magicdoodle.helper.RewardVideo;
import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BitmapUtils;
import com.ixtafen.magicdoodle.utils.FileStorageUtils;
import com.ixtafen.magicdoodle.utils.PreferenceUtils;
import com.ixtafen.magicdoodle.utils.ToastHelper;
import com.ixtafen.magicdoodle.view.BrushTypeEnum;
import com.ixtafen.magicdoodle.view.PaintingCanvas2;
import com.ixtafen.magicdoodle.view.ScaleChildFrameLayout;
import com.ixtafen.magicdoodle.widget.Commodity;
import com.ixtafen.magicdoodle.widget.ProgressBar;
import com.ixtafen.notifier.ValueListener;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.shared_preferences.SpFacade;
import com.ixtafen.sp_state_notifier.SpIntFlags;
import com.ixtafen.util.BitmapFileUtil;
import com.ixtafen.util.GalleryUtil;
import com.ixtafen.util.PermissionsUtil;
import com.ixtafen.util.ThreadUtil;
import com.ixtafen.util.VersionInfo;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import dialog.AdvDialog;
import dialog.ShareDialog;

import params.ParamUtils;
import kotlin.Unit;

import listener.AdStateListener;

import task.TaskDispatcher;

import ui.dialog.LoadingDialog;
import ui.dialog.PremiumDialogBuilder;

import premium.PremiumManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.collections.MapsKt;

/**
 * One object serves as click listener, canvas listener, popup item listener, color checker, ad
 * state listener, VIP notifier listener and billing listener. The popups, the canvas, the billing
 * helper and the ad notifier all call back into it.
 */
public class WorkActivity extends BaseActivity implements View.OnClickListener, ItemClickListener<Object>, ValueListener<Boolean>,
        OnItemCheckedListener, PaintingCanvas2.CanvasListener, AdStateListener, BillingListener {


    /**
     * The work being shown or edited; null means an unsaved drawing. saveWork creates it on the
     * first save, reset and redraw set it back to null, and shareVideo does nothing while it is
     * null.
     */
    private Work work = null;

    /**
     * Set by loadWorkOrMask; null for free drawing. A save links the work to it, and
     * onRedrawConfirmed clears its saved state. Redraw reaches that path only when bit 8 is set,
     * and bit 8 is only set after a picture loads.
     */
    private MaskPicture maskPicture = null;
    /**
     * Stroke data for the canvas. Its actions list is passed to the canvas through setPainting,
     * and its size gates the done and play buttons. indices holds the recent colors, and version
     * holds the chosen background color.
     */
    private TrackData paintingData = new TrackData(Color.BLACK, new int[]{}, new ArrayList<>());
    private ShinePicture shinePicture = null;

    /**
     * Mode bits as the code uses them: 1 finished view with share footer, 2 editing with toolbar,
     * 4 replay or video mode, 8 level from a mask picture, 16 opened an existing work, 32 share
     * rather than download a video, 128 export running, 256 timing a level session, 512 the intent
     * had no work id, 1024 preset replay.
     */
    private final IntFlags stateFlags = new IntFlags();
    private TextView titleView;
    private View shareSelector, videoButton, imageButton, shareFooter;
    private LinearLayout shareFooterSmall, resetButton;
    private ConstraintLayout stopLayout, headerLayout, playLayout;
    private ImageView stopButton, shareSmallButton, downloadSmallButton;
    private ValueAnimator headerAnimator, footerAnimator;
    private ProgressDialog progressDialog;
    private View toolBar;
    private ImageView backButton, homeButton;
    private AppCompatImageView colorButton, doneButton;
    private ImageView speedButton;
    private ProgressBar playProgress;
    /**
     * Session timing. onResume restarts startTime and onPause adds the elapsed span to
     * playedMillis, so playedMillis plus (now - startTime) is the time on screen while resumed.
     */
    private long startTime = 0;
    private long playedMillis;
    private PaintingExporter exportTask;
    private TextView videoText;
    private com.ixtafen.magicdoodle.widget.ProgressBar videoProgress;
    private ToolPopupController toolPanel;
    /**
     * Choice waiting for a reward video: a BrushTypeEnum, a BrushEnums or an Integer color. Its
     * type tells onAdReward what to apply, and pendingRewardIndex carries the popup position whose
     * lock bit is cleared.
     */
    private Object pendingReward = null;
    private int pendingRewardIndex = 0;
    LoadingDialog loadingDialog;
    private String levelName;
    private String[] levelNames;
    /**
     * True while the header and play bar are slid out of view. toggleHeader flips it before
     * animating, and onBackPressed restores the header first while it is true.
     */
    private boolean headerVisibility = false;
    /**
     * Flipped with headerVisibility by toggleHeader; it picks the direction the share footer
     * slides.
     */
    private boolean footerVisibility = false;

    /**
     * One highlight drawable, moved between the image and video buttons by updateShareVisibility.
     * setTintFromColor recolors it from the background color.
     */
    private RoundRectDrawable bgDrawable = new RoundRectDrawable();
    private ScaleChildFrameLayout canvasFrame;
    private PaintingCanvas2 paintingCanvas;
    /**
     * The same object as canvasFrame's layout params, so writing its margins and size changes the
     * frame on the next layout pass without calling setLayoutParams.
     */
    ConstraintLayout.LayoutParams canvasLayoutParams;
    ConstraintLayout.LayoutParams stopLayoutParams;

    /**
     * Final UI step of a preset replay, posted by onRestoreAsync. It tints from the background
     * color, starts the replay, shows the stop overlay with reset and the small share footer, and
     * dismisses the loading dialog opened by showShineLoading.
     */
    private void onRestoreDone(int versionCode) {
        setTintFromColor(versionCode);
        this.paintingCanvas.resume();
        this.colorButton.setEnabled(true);
        setStopVisible(true);
        updateShareVisibility();
        updateFooterVisibility();
        this.loadingDialog.dismiss();
    }

    /**
     * Returns null so it fits the Unit shape that runOnUi expects.
     */
    private Unit updateColorTint(int versionCode) {
        // Reuses an existing CircleDrawable when the button already has one. Otherwise, for
        // example after the random-color resource was set, it installs a new circle.
        Drawable d = this.colorButton.getBackground();
        if (d instanceof CircleDrawable) {
            ((CircleDrawable) d).setColor(versionCode);
        } else {
            CircleDrawable drawable = new CircleDrawable();
            drawable.setColor(versionCode);
            this.colorButton.setBackground(drawable);
        }
        return null;
    }

    /**
     * Posted by loadWorkAsync so it runs on the UI thread after onCreate has bound the views. It
     * loads the stored bitmaps into the canvas, applies the title and the level toast, refreshes
     * all three visibility groups and closes the loading dialog.
     */
    private void onWorkLoaded(Work work, String previewPath, String bgPath, int versionCode) {
        String backgroundPath;

        if (work != null) {
            if (previewPath != null) {
                // Inserts a digit before the last four characters, a file extension. For example
                // ".../preview.png" becomes ".../preview2.png" (foreground) and later
                // ".../preview1.png" (background), the two files saveWork writes. If the layered
                // pair can't be decoded, the merged preview is loaded instead.
                backgroundPath = previewPath.substring(0, previewPath.length() - 4) + "2" + previewPath.substring(previewPath.length() - 4);
                if (BitmapFactory.decodeFile(backgroundPath) != null) {
                    paintingCanvas.loadWork(backgroundPath, work);
                    backgroundPath = previewPath.substring(0, previewPath.length() - 4) + "1" + previewPath.substring(previewPath.length() - 4);
                    paintingCanvas.loadMaskFile(backgroundPath);
                } else {
                    paintingCanvas.loadWork(previewPath, work);
                }
            }

            // bgPath is paintingData.name. When no bg.png can be decoded there, the background
            // falls back to the color stored in the track's version, which also tints the play bar
            // highlight.
            backgroundPath = bgPath + File.separator + "bg.png";
            Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);
            if (backgroundBitmap != null) {
                paintingCanvas.setBackgroundBitmap(BitmapFactory.decodeFile(backgroundPath));
            } else {
                setTintFromColor(versionCode);
                paintingCanvas.setBackground(versionCode);
            }
            paintingCanvas.resume();
        } else {
            // A new drawing has nothing to restore: the color button is enabled and the canvas is
            // marked new. Preset replays enable the same button in onRestoreDone.
            colorButton.setEnabled(true);
            paintingCanvas.markNewCanvas();
        }
        // Levels show their title. The top toast with the level name appears only when the level
        // starts without a saved work.
        if (this.stateFlags.has(8)) {
            this.titleView.setVisibility(View.VISIBLE);
            if (this.levelName != null) {
                this.titleView.setText(this.levelName);
                if (work == null) {
                    if (!AppSettings.isOldVip && !AppSettings.isNewVip) {
                        SpIntFlags brushFlags = MyApplication.brushState;
                        ToastHelper.showTopToast(this, getString(R.string.level_start_desc, this.levelName));
                    } else {
                        ToastHelper.showTopToast(this, this.getString(R.string.level_start_desc, this.levelName));
                    }
                }
            }
        }
        // loadWorkAsync set the mode bits before posting here, so these refreshes match the views
        // to the new or existing work.
        updateToolbarVisibility();
        updateShareVisibility();
        updateFooterVisibility();
        this.loadingDialog.dismiss();
    }

    /**
     * Handles the toolbar, stop overlay and small share buttons. It returns false only for ids it
     * doesn't know, which passes the click to handleSpeedClick and then handleMenuClick. Done and
     * play with no strokes, and the stop overlay outside preset video mode, return true without
     * acting.
     */
    private boolean handleToolClick(final View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.color:
                // A random brush color is passed to the popup as 0, so no real color is
                // preselected.
                int intValue = !this.paintingCanvas.isRandomColor() ? this.paintingCanvas.getBrushColor() : 0;
                if (this.hasReceivedFlag(64)) {
                    this.toolPanel.showFgColorPopup(this.findViewById(R.id.tool_bar), intValue);
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "change_page_color")));
                    break;
                } else {
                    this.toolPanel.showFgColorPopup(this.findViewById(R.id.tool_bar), intValue);
                    EwEventSDK.getInstance().logEvent(this,  "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "change_page_color")));
                    break;
                }
            case R.id.done:
                // Done with unsaved history saves first. onSaveFinished calls this case again with
                // the done view, so after saving the else branch switches to the finished view.
                if (this.paintingData.actions.size() > 0) {
                    this.paintingCanvas.resetTransform();
                    if (this.paintingCanvas.canRedo()) {
                        this.showSaveDialog(true);
                    } else {
                        // Leaves editing for the finished view with replay running: bit 2 off,
                        // bits 1 and 4 on.
                        this.stateFlags.remove(2);
                        this.stateFlags.add(1);
                        this.stateFlags.add(4);
                        this.paintingCanvas.resume();
                        updateToolbarVisibility();
                        updateShareVisibility();
                        updateFooterVisibility();
                    }
                    break;
                }
                return true;
            case R.id.download_s:
                if (this.stateFlags.has(4)) {
                    // The scene id pads the preset code to three digits, so code 7 gives
                    // "Preset_007". The event name depends on video mode.
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "download_vid"), ParamUtils.pair("scene_id", "Preset_" + String.format("%03d", AppSettings.presetCode))));
                } else {
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "download_pic"), ParamUtils.pair("scene_id", "Preset_" + String.format("%03d", AppSettings.presetCode))));
                }
                // Result 0 goes on. Result 2 shows the failure toast. Any other value stops here,
                // and onRequestPermissionsResult repeats the video-or-image choice when result 1
                // arrives.
                int permission = PermissionsUtil.checkStoragePermission(this);
                if (permission != 0) {
                    if (permission == 2) {
                        ToastHelper.showToast(this, R.string.fail_save);
                    }
                    break;
                }
                if (this.stateFlags.has(4)) {
                    // Clearing bit 32 makes saveVideo copy the file to the gallery instead of
                    // opening the share dialog.
                    this.stateFlags.remove(32);
                    this.shareVideo();
                } else {
                    this.shareImage(true);
                }
                break;
            case R.id.layout_stop:
                if (AppSettings.presetMode && AppSettings.videoMode) {
                    // Only in a preset video replay does the overlay pause or resume playback and
                    // flip the stop icon between visible (0) and gone (8).
                    this.paintingCanvas.togglePause();
                    if (this.stopButton.getVisibility() == 0) {
                        this.stopButton.setVisibility(8);
                    } else {
                        this.stopButton.setVisibility(0);
                    }
                    break;
                }
                return true;
            case R.id.pen:
                this.toolPanel.showBrushPopup(this.findViewById(R.id.tool_bar), this.paintingCanvas.getBrushEnum());
                break;
            case R.id.play:
                // A preview replay: bit 1 stays off, so the finished footer stays hidden, and back
                // goes from this state straight to editing through the last branch of
                // onBackPressed.
                if (this.paintingData.actions.size() > 0) {
                    this.paintingCanvas.resetTransform();
                    this.stateFlags.remove(2);
                    this.stateFlags.remove(1);
                    this.stateFlags.add(4);
                    this.paintingCanvas.resume();
                    this.updateToolbarVisibility();
                    this.updateShareVisibility();
                    this.updateFooterVisibility();
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "preview")));
                    break;
                }
                return true;
            case R.id.reset:
                // Starts over from scratch. The strokes are cleared, editing mode returns, preset
                // mode ends, the canvas frame goes back to full screen with the scale and
                // translation set by initFromIntent undone, and a fresh TrackData replaces the old
                // one. With work null, the next save creates a new work.
                this.paintingData.actions.clear();
                this.paintingCanvas.reset();
                if (this.stateFlags.has(4)) {
                    this.paintingCanvas.stopDrawing();
                }
                this.stateFlags.remove(1);
                this.stateFlags.remove(4);
                this.stateFlags.add(2);
                setStopVisible(false);
                this.updateToolbarVisibility();
                this.updateFooterVisibility();
                this.updateShareVisibility();
                AppSettings.presetMode = false;
                this.canvasLayoutParams.topMargin = 0;
                this.canvasLayoutParams.leftMargin = 0;
                this.canvasLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
                this.canvasLayoutParams.height = getResources().getDisplayMetrics().heightPixels;
                this.canvasFrame.setScaleX(1f);
                this.canvasFrame.setScaleY(1f);
                this.canvasFrame.setTranslationX(0);
                this.canvasFrame.setTranslationY(0);
                this.work = null;
                this.paintingData = new TrackData(Color.BLACK, new int[0], new ArrayList<BrushRecord>());
                this.paintingCanvas.setPainting(this.paintingData.actions);
                EwEventSDK.getInstance().logEvent(this, "progre_start", MapsKt.mapOf(ParamUtils.pair("scene_id", "Preset_" + String.format(Locale.ENGLISH, "%03d", AppSettings.presetCode))));
                break;
            case R.id.share_s:
                if (this.stateFlags.has(4)) {
                    // Bit 32 makes saveVideo open the share dialog once the file exists.
                    this.stateFlags.add(32);
                    this.shareVideo();
                    EwEventSDK.getInstance().logEvent(this,"button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "share_vid"), ParamUtils.pair("scene_id", "Preset_" + String.format("%03d", AppSettings.presetCode))));
                } else {
                    this.shareImage(false);
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "share_pic"), ParamUtils.pair("scene_id", "Preset_" + String.format("%03d", AppSettings.presetCode))));
                }
                break;
            case R.id.shape:
                this.toolPanel.showLinesPopup(this.findViewById(R.id.tool_bar), this.paintingCanvas.getBrushType());
                break;
            case R.id.undo:
                // Undo is tried only while the canvas reports canRedo, the same test that decides
                // whether unsaved history needs a save.
                if (this.paintingCanvas.canRedo()) {
                    this.paintingCanvas.undo();
                    EwEventSDK.getInstance().logEvent(this,"button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "undo")));
                    break;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Writes the merged painting as PNG under cache/share/<time> and then copies it to the gallery
     * or opens the share dialog. The time is the work's update time, or the current time for
     * unsaved work. An existing cached file is reused, so a work that hasn't changed is encoded
     * once.
     */
    private void shareImage(boolean download) {
        File file;
        long timeStamp = this.work == null ? System.currentTimeMillis() : this.work.getUpdateTime();
        File dir = new File(this.getCacheDir().getAbsolutePath() + File.separator + "share" + File.separator + timeStamp);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The app name loses its spaces and gets "_" plus a 14-digit yyyyMMddHHmmss stamp, so "My
        // App" becomes "MyApp_" followed by the digits and ".png".
        String filename = this.getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_" + format.format(new Date(timeStamp)) + ".png";
        String abPath = dir.getAbsolutePath() + File.separator + filename;
        file = new File(abPath);
        if (download) {
            Bitmap tile;
            Bitmap image;
            // The gallery copy is named by the current time, while the cache file keeps the work's
            // time so it can be found again.
            filename = this.getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_" + format.format(new Date()) + ".png";
            if (!file.exists()) {
                // The foreground is drawn over the background bitmap, which becomes the merged
                // image. Both bitmaps are recycled after saving and are not used after that.
                tile = this.paintingCanvas.getPainting();
                image = this.paintingCanvas.getPainting_bottom();
                Canvas canvas = new Canvas(image);
                canvas.drawBitmap(tile, 0.0f, 0.0f, null);
                GalleryUtil.saveImage(this, image, "doodle", filename, "image/png");
                BitmapFileUtil.save(image, file);
                tile.recycle();
                image.recycle();
            } else {
                GalleryUtil.saveFile(this, abPath, "doodle", filename, "image/png");
            }
            ToastHelper.showToast(this, R.string.success_save);
        } else {
            if (!file.exists()) {
                Bitmap tile;
                Bitmap image;
                tile = this.paintingCanvas.getPainting();
                image = this.paintingCanvas.getPainting_bottom();
                Canvas canvas = new Canvas(image);
                canvas.drawBitmap(tile, 0.0f, 0.0f, null);
                BitmapFileUtil.save(image, file);
                tile.recycle();
                image.recycle();
            }
            new ShareDialog.ShareDialogBuilder(this, abPath, null).show();
        }
    }

    /**
     * Restores the brush type and pen indices that saveBrushType and saveBrushPrefs stored in the
     * "WorkActivity2" preferences; either defaults to 0. The indices select entries in
     * AppSettings.brushTypes and brushes, so a stored index must stay within those arrays.
     */
    private void loadBrushPrefs() {
        SharedPreferences prefs = this.getSharedPreferences("WorkActivity2", MODE_PRIVATE);
        AppSettings.brushTypePosition = prefs.getInt("Position", 0);
        AppSettings.penPosition = prefs.getInt("PenPosition", 0);
        this.paintingCanvas.setBrushType(AppSettings.brushTypes[AppSettings.brushTypePosition]);
        this.paintingCanvas.setBrush(AppSettings.brushes[AppSettings.penPosition]);
    }

    private boolean isNarrowScreen() {
        // Narrow means the screen width is less than the height left for the canvas, so the square
        // canvas is limited by width.
        return this.getResources().getDisplayMetrics().widthPixels < getToolbarHeight();
    }

    private int getSideMargin() {
        // Centers a square as wide as the free height on a wide screen. Width 1600 px with 1454 px
        // of free height gives (1600 - 1454) / 2 = 73 px on each side.
        return this.isNarrowScreen() ? 0 : (this.getResources().getDisplayMetrics().widthPixels - getToolbarHeight()) / 2;
    }

    private int getScreenSideSize() {
        // Width minus one side margin; callers subtract the margin again, so the square's side is
        // width - 2 × margin.
        return this.getResources().getDisplayMetrics().widthPixels - getSideMargin();
    }

    private int getTopMargin() {
        // On a narrow screen the square is centered in the free height below the 56dp header. At
        // density 3 with 1454 px free and width 1080: (1454 - 1080) / 2 + 168 = 355.
        return this.isNarrowScreen() ? (getToolbarHeight() - this.getResources().getDisplayMetrics().widthPixels) / 2 + this.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp) : this.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
    }

    private int getToolbarHeight() {
        // Free height for the canvas: the screen height minus the 56dp header, the 76dp footer
        // and, unless VIP, the 50dp banner. At density 3 on a 2000 px screen: 2000 - 168 - 228 -
        // 150 = 1454.
        int extra = AppSettings.isOldVip || AppSettings.isNewVip ? 0 : this.getResources().getDimensionPixelOffset(R.dimen.dimen_50dp);
        return this.getResources().getDisplayMetrics().heightPixels
                - this.getResources().getDimensionPixelOffset(R.dimen.dimen_56dp)
                - extra - this.getResources().getDimensionPixelOffset(R.dimen.dimen_76dp);
    }

    /**
     * Opens the blocking loading dialog, in which back finishes the activity. It sizes the canvas
     * from a saved work for the picture, or from the picture itself, and tags later events with
     * scene and position. Then it hands loading to loadWorkOrMask on the dispatcher.
     */
    private void showMaskLoading(final MaskPicture picture, final Long wId, final boolean onlyWork) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.show();
        loadingDialog.getCurrentDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        Work nWork = null;
        if (picture != null) {
            nWork = DBHelper.getWorkService().loadByPicture(picture.getCode());
            int minSize = this.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
            int maxSize = this.getResources().getDimensionPixelSize(R.dimen.dimen_70dp);
            if (nWork == null) {
                this.paintingCanvas.setChildSize(picture.getWidth(), picture.getHeight(), minSize, maxSize, false);
            } else {
                this.paintingCanvas.setChildSize(nWork.getWidth(), nWork.getHeight(), minSize, maxSize, true);
            }
            // Drops four characters from each end of the mask path, so "abc/name.png" gives the
            // scene id "name". The path needs more than eight characters.
            String sceneid = picture.getMask().substring(4, picture.getMask().length() - 4);
            EwEventSDK.getInstance().addDefaultEventParameters(this, "scene_id", sceneid);
            EwEventSDK.getInstance().addDefaultEventParameters(this, "pos", picture.getOrder());
            // Marks a level session. initToolbar and initFooter read this bit after initFromIntent
            // returns, which is why onCreate calls initFromIntent first.
            this.stateFlags.add(8);

            // When a picture was already loaded, the canvas is relaid out and reset before the new
            // mask arrives.
            if (maskPicture != null) {
                paintingCanvas.relayout();
                paintingCanvas.reset();
            }
        }
        final Work work = nWork;
        TaskDispatcher.dispatch(() -> loadWorkOrMask(work, wId, onlyWork, picture), Priority.RUN_NOW);
    }

    /**
     * Preset counterpart of showMaskLoading. It opens the same back-to-finish loading dialog and
     * dispatches loadShineBitmap for the preset.
     */
    private void showShineLoading(final MaskPicture picture, final ShinePicture shine, final Long wId, final boolean onlyWork) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        this.loadingDialog.show();

        loadingDialog.getCurrentDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });

        TaskDispatcher.dispatch(() -> loadShineBitmap(shine), Priority.RUN_NOW);
    }

    private void showSaveDialog(final boolean hasContent) {
        // A modal progress dialog that can't be cancelled keeps input out while saveWork writes
        // files and the database. onSaveFinished dismisses it.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
        }
        this.progressDialog.setMessage(this.getString(R.string.save_painting));
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        TaskDispatcher.dispatch(() -> saveWork(hasContent), Priority.RUN_NOW);
    }

    /**
     * UI-thread end of a save. true (from done) re-enters the done case to show the finished view.
     * false (from back) runs onBackPressed again to leave. The review prompt is delayed by one
     * second and offered only while persist flag 4, set by launchReview, is missing.
     */
    private Unit onSaveFinished(boolean hasPainting) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                // Dismiss can throw if the window is gone; the exception is swallowed so the rest
                // of the finish still runs.
                this.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        Interstitial.Change_page.showInterstitial(this, true);
        if (hasPainting) {
            this.handleToolClick(this.findViewById(R.id.done));
            if (EwPolicySDK.showRealNameAuthDialog(this)
                    && DeviceEnv.INSTANCE.getPersistState().lacksFlag(4L)) {

                ThreadUtil.runOnUiDelayed(() -> requestReview(),1000L);
            }
        } else {
            this.onBackPressed();
        }
        return null;
    }

    /**
     * Runs as the dispatched save task. A new work gets the directory files/data/<timestamp> and
     * is linked to the mask picture, or counted as a free work. Each save writes preview2.png
     * (foreground), preview1.png (background) and the merged preview.png, stores the serialized
     * track, stamps the update time and upserts the row. Then it hands off to onSaveFinished on
     * the UI thread.
     */
    private void saveWork(boolean hasPainting) {
        Work work = this.work;
        if (work == null) {
            long timestamp = System.currentTimeMillis();
            String directory = this.getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + timestamp;
            File ref2 = new File(directory);
            ref2.mkdirs();
            work = new Work();
            work.setTimestamp(timestamp);
            work.setPreview(ref2.getAbsolutePath() + File.separator + "preview.png");
            work.setThumbnail(work.getPreview());
            this.work = work;
            MaskPicture masked = this.maskPicture;
            // A level save sets bit 2 on the work and bit 4 on the picture and gives the picture
            // the work's thumbnail. onRedrawConfirmed clears that picture bit again.
            if (masked != null) {
                work.setPic(masked.getCode());
                work.setState(FlagOps.or(work.getState(), 2L));
                masked.setState(FlagOps.or(masked.getState(), 4L));
                masked.setPreview(work.getThumbnail());
                DBHelper.maskPictureService.update(masked);
            } else {
                Adjust.trackEvent(new AdjustEvent("fcgvwt"));
                // The free-work count is persisted and reported once at 1, 5, 10, 15, 20, 25 and
                // 30 saves; other counts send only the general event.
                AppSettings.workCount = AppSettings.workCount + 1;
                PreferenceUtils.putInt(this,"Work", "WorkCount", AppSettings.workCount);

                switch (AppSettings.workCount) {
                    case 1:
                        this.trackAdjust("o4rmq7");
                        break;
                    case 5:
                        this.trackAdjust("1f3yyh");
                        break;
                    case 10:
                        this.trackAdjust("83eq16");
                        break;
                    case 15:
                        this.trackAdjust("kjcfc0");
                        break;
                    case 20:
                        this.trackAdjust("vmfs4s");
                        break;
                    case 25:
                        this.trackAdjust("5v1tn8");
                        break;
                    case 30:
                        this.trackAdjust("q1gwq7");
                        break;
                }
            }
        }
        AppSettings.saveCount++;
        SpFacade.setInt(this, "saveCount", AppSettings.saveCount);

        AppSettings.recordDrawTime(this,playedMillis,startTime);
        Bitmap bitmap = this.paintingCanvas.getPainting();
        Bitmap background = this.paintingCanvas.getPainting_bottom();
        work.setWidth(bitmap.getWidth());
        work.setHeight(bitmap.getHeight());
        this.saveBitmap(bitmap, this.getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + work.getTimestamp() + File.separator + "preview2.png");
        this.saveBitmap(background, this.getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + work.getTimestamp() + File.separator + "preview1.png");
        // The merged preview uses ARGB_4444, drawing the background first and the foreground on
        // top, the same order shareImage uses.
        Bitmap mergedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mergedBitmap);
        canvas.drawBitmap(background, 0.0f, 0.0f, null);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        if (work.getPreview() != null && work.getPreview().isEmpty()) {
            work.setPreview(this.getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + work.getTimestamp() + File.separator + "preview.png");
        }
        this.saveBitmap(mergedBitmap, this.getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + work.getTimestamp() + File.separator + "preview.png");
        bitmap.recycle();
        background.recycle();
        mergedBitmap.recycle();
        work.setPaintingData(this.paintingData.toByteArray().toByteArray());
        // Clears bit 1 in the work's state, a bit set on works rebuilt from the legacy file in
        // loadWorkOrMask.
        work.setState(FlagOps.andNot(work.getState(), 1L));
        work.setUpdateTime(System.currentTimeMillis());
        DBHelper.workService.insertOrUpdate(work);
        // Clearing history after the save is what lets the second pass through done or back skip
        // the save dialog.
        this.paintingCanvas.clearHistory();
        this.addSendFlag(128, false);
        this.addSendFlag(256, false);
        if (this.stateFlags.has(256)) {
            // Seconds spent on a level. With playedMillis 30000 and now - startTime = 45000, it
            // gives 75. The sum is truncated through int.
            long timeCost = (int) ((System.currentTimeMillis() - this.startTime + this.playedMillis) / 1000L);
            EwEventSDK.getInstance().logEvent(this, "progre_completed", MapsKt.mapOf(ParamUtils.pair("time_cost", Long.valueOf(timeCost))));
        }
        ThreadUtil.runOnUi(() ->onSaveFinished(hasPainting));
    }

    /**
     * Loads a preset replay from the assets. The preset code, counting from 1, picks the entries
     * in shineDataFiles and shineMaskFiles, so code 3 uses index 2. A Work that is never saved is
     * built from the data header, the track is decoded and handed to the canvas, and
     * onRestoreAsync switches to replay mode.
     */
    private void loadShineBitmap(ShinePicture picture) {
        this.shinePicture = picture;
        int count = (int) picture.getCode();
        InputStream ins = null;
        InputStream mins = null;
        Bitmap mask = null;
        try {
            ins = this.getAssets().open("shine/" + AppSettings.shineDataFiles[count - 1]);
            mins = this.getAssets().open("shine/" + AppSettings.shineMaskFiles[count - 1]);
            // The whole data asset is read into one buffer sized by available(). Layout: int
            // width, int height, float scale, long timestamp, long updateTime, then the track
            // bytes.
            byte[] b = new byte[ins.available()];
            ins.read(b);
            BinaryReader reader = new BinaryReader(b);
            this.work = new Work();
            this.work.setWidth(reader.readInt());
            this.work.setHeight(reader.readInt());
            AppSettings.scale = reader.readFloat();
            this.work.setTimestamp(reader.readLong());
            this.work.setUpdateTime(reader.readLong());
            this.work.setPaintingData(reader.readBytes());
            mask = BitmapFactory.decodeStream(mins);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mins != null) {
                try {
                    mins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        TrackData data = TrackData.read(new BinaryReader(this.work.getPaintingData()));
        this.paintingCanvas.appendMainBitmap(mask);
        this.paintingData = data;
        this.paintingCanvas.setPainting(data.actions);
        this.onRestoreAsync(data.version);
    }

    /**
     * Resolves what to open, in order: the work already found for the picture, then the database
     * row for workId, then the legacy file when onlyWork is set. Next it loads the picture's mask
     * from the cache or the assets and reads a level name. Last it passes the new or existing work
     * to loadWorkAsync.
     */
    private void loadWorkOrMask(Work nWork, Long workId, boolean onlyWork, MaskPicture picture) {
        TrackData data = null;
        String previewPath = null;
        Work work = nWork;

        if (work == null && workId != null) {
            work = DBHelper.getWorkService().load(workId);
            if (work == null && onlyWork) {
                // Legacy layout: a serialized PaintingTrack in files/<id>/myPainting and a preview
                // in files/images/<id>.png. A Work is rebuilt with the id as both timestamps, and
                // its data directory is created for later saves.
                String filePath = getFilesDir().getAbsolutePath() + File.separator + workId + File.separator + "myPainting";
                previewPath = getFilesDir().getAbsolutePath() + File.separator + "images" + File.separator + workId + ".png";
                PaintingTrack pTrack = (PaintingTrack) FileStorageUtils.readObjectFromFile(filePath);
                if (pTrack != null) {
                    data = TrackData.fromActions(pTrack.getColor(), pTrack.getActions());
                    work = new Work();
                    work.setTimestamp(workId);
                    work.setUpdateTime(workId);
                    work.setState(1L);
                    // The state becomes 1 | 4 = 5.
                    work.setState(FlagOps.or(work.getState(), 4L));
                    work.setPreview(getFilesDir().getAbsolutePath() + File.separator + "data"
                            + File.separator + workId + File.separator + "preview.png");
                    File dir = new File(getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + workId);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
            AppSettings.areaId = "normal";
            EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "normal");
        }
        this.maskPicture = picture;
        this.work = work;
        if (picture != null) {
            Bitmap bm = BitmapCache.getCachedBitmap(picture.getMask());
            if (bm == null) {
                InputStream ins = null;
                try {
                    ins = this.getAssets().open(picture.getMask());
                    bm = BitmapFactory.decodeStream(ins);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (bm != null) {
                this.paintingCanvas.setMaskBitmap(bm);
            }
            BinaryReader reader = new BinaryReader(picture.getExtraData());
            // Only mask data with header 3 carries a level name. The picture's order counts from
            // 1, so order 1 takes entry 0 of list_language.
            if (reader.getHeader() == 3) {
                levelNames = this.getResources().getStringArray(R.array.list_language);
                levelName = levelNames[picture.getOrder()-1];
            }
        }
        if (this.work == null) {
            if (picture == null) {
                AppSettings.areaId = "free";
                EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "free");
            }
            // A new canvas gets the initial empty stroke list. The free area id is reported only
            // when there is no picture either.
            this.paintingCanvas.setPainting(this.paintingData.actions);
            this.paintingCanvas.setIsOldWork(1);
            this.loadWorkAsync(null, null, null, 0);
        } else {
            if (data == null) {
                // A stored work's track is decoded from its bytes. The oldWork mark is read from
                // its first stroke, so the stroke list must not be empty.
                data = TrackData.read(new BinaryReader(this.work.getPaintingData()));
                previewPath = this.work.getPreview();
            }
            this.paintingData = data;
            this.paintingCanvas.setPainting(data.actions);
            this.paintingCanvas.setIsOldWork(data.actions.get(0).oldWork);
            this.loadWorkAsync(this.work, previewPath, this.paintingData.name, this.paintingData.version);
        }
    }

    private void initFromIntent() {
        // The field aliases the frame's live layout params; the preset and free branches below
        // resize the frame through it.
        this.canvasLayoutParams = (ConstraintLayout.LayoutParams) this.canvasFrame.getLayoutParams();

        // The picture id is only read when hasReceivedFlag(64), and the shine id only when the intent has
        // no work id (flag 512).
        Long pictureId = this.hasReceivedFlag(64) ? this.getReceivedLong("pId") : null;

        MaskPicture mask = pictureId != null ? DBHelper.getMaskPictureService().load(pictureId) : null;

        Long wId = this.getReceivedLong("wId");

        // Bit 512 means no work id came with the intent. It gates reading the preset id and hides
        // the back button in the finished view.
        if (wId == null) {
            this.stateFlags.add(512);
        }

        Long sId = this.hasReceivedFlag(512) ? this.getReceivedLong("sId") : null;

        if (sId != null) {
            // A preset opens as a replay in video mode; the stop overlay and the reset case read
            // these globals.
            AppSettings.presetMode = true;
            AppSettings.videoMode = true;

            // The canvas is a 1080 px square scaled to side = width - 2 × margin. Views scale
            // around their center, so the translation (side - 1080) / 2 keeps the scaled square's
            // corner at the margins. With side 1454: scale ≈ 1.346 and a shift of 187 px on each
            // axis.
            if (getScreenSideSize() - getSideMargin() > 1080) {
                this.canvasLayoutParams.topMargin = getTopMargin();
                this.canvasLayoutParams.leftMargin = getSideMargin();
                this.canvasLayoutParams.width = 1080;
                this.canvasLayoutParams.height = 1080;

                this.canvasFrame.setScaleX((getScreenSideSize() - getSideMargin()) / 1080f);
                this.canvasFrame.setScaleY((getScreenSideSize() - getSideMargin()) / 1080f);
                this.canvasFrame.setTranslationX((getScreenSideSize() - getSideMargin() - 1080) / 2f);
                this.canvasFrame.setTranslationY((getScreenSideSize() - getSideMargin() - 1080) / 2f);
            } else if (getScreenSideSize() - getSideMargin() < 1080) {
                this.canvasLayoutParams.topMargin = getTopMargin();
                this.canvasLayoutParams.leftMargin = getSideMargin();
                this.canvasLayoutParams.width = 1080;
                this.canvasLayoutParams.height = 1080;

                this.canvasFrame.setScaleX((getScreenSideSize() - getSideMargin()) / 1080f);
                this.canvasFrame.setScaleY((getScreenSideSize() - getSideMargin()) / 1080f);
                this.canvasFrame.setTranslationX((getScreenSideSize() - getSideMargin() - 1080) / 2f);
                this.canvasFrame.setTranslationY((getScreenSideSize() - getSideMargin() - 1080) / 2f);
            } else {
                // When side is exactly 1080, the frame is sized to it directly with no scaling.
                this.canvasLayoutParams.topMargin = getTopMargin();
                this.canvasLayoutParams.leftMargin = getSideMargin();
                this.canvasLayoutParams.width = getScreenSideSize() - getSideMargin();
                this.canvasLayoutParams.height = getScreenSideSize() - getSideMargin();
            }
            AppSettings.areaId = "preset";
            EwEventSDK.getInstance().addDefaultEventParameters(this, "area_id", "preset");
            ShinePicture shine = DBHelper.getShinePictureService().load(sId);
            // The preset code feeds the "Preset_%03d" scene ids logged by the small share and
            // download buttons and by reset.
            AppSettings.presetCode = shine.getCode();
            this.showShineLoading(mask, shine, wId, this.hasReceivedFlag(32));
        } else {
            AppSettings.presetMode = false;

            // Free drawings and levels use the whole screen, which undoes a square layout left by
            // an earlier preset.
            this.canvasLayoutParams.topMargin = 0;
            this.canvasLayoutParams.leftMargin = 0;
            this.canvasLayoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
            this.canvasLayoutParams.height = this.getResources().getDisplayMetrics().heightPixels;

            this.showMaskLoading(mask, wId, this.hasReceivedFlag(32));
        }
    }

    /**
     * Sets the mode bits for what was loaded. A new drawing starts in editing, and a level also
     * starts timing (bit 256) so saveWork logs completion. An existing work opens in the finished
     * view with replay (bits 16, 1, 4). The UI work is then posted to the canvas view.
     */
    private void loadWorkAsync(Work work, String previewPath, String bgPath, int versionCode) {

        if (work == null) {
            this.stateFlags.add(2);
            this.stateFlags.remove(16);
            this.stateFlags.remove(1);
            this.stateFlags.remove(4);
            this.stateFlags.remove(64);
            this.stateFlags.remove(1024);
            if (this.stateFlags.has(8)) {
                EwEventSDK.getInstance().logEvent(this, "progre_start");
                this.playedMillis = 0;
                this.startTime = System.currentTimeMillis();
                this.stateFlags.add(256);
            }
        } else {
            this.stateFlags.add(16);
            this.stateFlags.add(1);
            this.stateFlags.add(4);
            this.stateFlags.add(64);
            this.stateFlags.remove(256);
            this.stateFlags.remove(1024);
        }
        this.paintingCanvas.post(() -> onWorkLoaded(work, previewPath, bgPath, versionCode));
    }

    /**
     * Purchase-dialog button handler; it launches the VIP purchase with this activity as the
     * billing listener.
     */
    private void onVipPurchase(DialogInterface dialogInterface, int which) {
        BillingHelperGoogle bill = BillingHelperGoogle.Companion.getInstance();

        bill.launchPurchase(this, Commodity.VVIP.getCommodityInfo(), null, this);
    }

    /**
     * Asks for a review flow and launches it only when the request succeeds; a failure does
     * nothing.
     */
    private void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(WorkActivity.this);
        manager.requestReviewFlow().addOnSuccessListener(reviewInfo -> {
            launchReview(manager, reviewInfo);
        });
    }
    private void launchReview(ReviewManager manager, ReviewInfo info) {
        manager.launchReviewFlow(WorkActivity.this, info);
        // Adding persist flag 4 after launch stops onSaveFinished from asking again, whether or
        // not a review is left.
        DeviceEnv.INSTANCE.getPersistState().addFlag(4L);
    }

    /**
     * Delete confirmation. When persist flag 1 is set, the work is only marked with bit 0x10 and
     * updated; otherwise the row is deleted. The activity finishes after any positive answer, with
     * or without a work.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (this.work != null) {
                if (DeviceEnv.INSTANCE.getPersistState().hasFlag(1L)) {
                    this.work.setState(FlagOps.or(this.work.getState(), 0x10L));
                    DBHelper.workService.update(this.work);
                } else {
                    DBHelper.workService.delete(this.work);
                }
                this.addSendFlag(128, false);
            }
            AppSettings.currentWork = null;
            this.finish();
        }
    }

    /**
     * Level redraw confirmation. It clears the strokes, returns to editing, clears the picture's
     * completed bit 4 and its preview, and deletes the work row so the next save creates a new
     * one.
     */
    private void onRedrawConfirmed(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.paintingData.actions.clear();
            this.paintingCanvas.reset();
            if (this.stateFlags.has(4)) {
                this.paintingCanvas.stopDrawing();
            }
            AppSettings.currentWork = null;
            this.stateFlags.remove(1);
            this.stateFlags.add(2);
            updateToolbarVisibility();
            updateFooterVisibility();
            updateShareVisibility();
            this.maskPicture.setState(FlagOps.andNot(this.maskPicture.getState(), 4L));
            this.maskPicture.setPreview(null);
            DBHelper.maskPictureService.update(this.maskPicture);
            if (this.work != null) {
                DBHelper.workService.delete(this.work);
            }
            this.work = null;
        }
    }

    /**
     * Binds the toolbar, stop overlay and small share footer. The play button shows only for
     * levels, because bit 8 was set by initFromIntent before this runs.
     */
    private void initToolbar() {
        this.toolPanel = new ToolPopupController(this, this.findViewById(R.id.root), this);
        this.colorButton = this.findViewById(R.id.color);
        this.titleView = this.findViewById(com.drawapp.magicdoodle.R.id.title);
        this.doneButton = this.findViewById(R.id.done);
        this.headerLayout = this.findViewById(R.id.header);
        this.playLayout = this.findViewById(R.id.play_view);

        this.findViewById(R.id.pen).setOnClickListener(this);
        this.findViewById(R.id.shape).setOnClickListener(this);
        this.findViewById(R.id.undo).setOnClickListener(this);
        this.findViewById(R.id.play).setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.colorButton.setOnClickListener(this);
        this.toolBar = findViewById(R.id.tool_bar);

        if (this.stateFlags.has(8)) {
            this.findViewById(R.id.play).setVisibility(View.VISIBLE);
        }

        // Border size in dp turned into pixels: at density 3 it is 540 × 141 px for the two-color
        // border.
        int width = (int) (180 * this.getResources().getDisplayMetrics().density);
        int height = (int) (47 * this.getResources().getDisplayMetrics().density);
        Point size = new Point(width, height);
        this.resetButton = this.findViewById(R.id.reset);
        this.resetButton.setBackground(new DoubleBorderDrawable(new int[]{0xFF64EAFD, 0xFF8869FF}, size));
        this.resetButton.setOnClickListener(this);


        this.stopLayout = this.findViewById(R.id.layout_stop);
        this.stopLayoutParams = (ConstraintLayout.LayoutParams) this.stopLayout.getLayoutParams();

        // The stop overlay gets the same square as a preset canvas, side = width - 2 × margin at
        // the same top margin.
        this.stopLayoutParams.topMargin = this.getTopMargin();
        this.stopLayoutParams.leftMargin = this.getSideMargin();
        this.stopLayoutParams.width = this.getScreenSideSize() - this.getSideMargin();
        this.stopLayoutParams.height = this.getScreenSideSize() - this.getSideMargin();
        this.stopButton = this.findViewById(R.id.stop);


        this.shareFooterSmall = this.findViewById(R.id.share_footer_s);
        this.downloadSmallButton = this.findViewById(R.id.download_s);
        this.shareSmallButton = this.findViewById(R.id.share_s);

        this.stopLayout.setOnClickListener(this);
        this.downloadSmallButton.setOnClickListener(this);
        this.shareSmallButton.setOnClickListener(this);
    }

    private void initPlayBar() {
        this.shareSelector = this.findViewById(R.id.share_selector);
        this.playProgress = this.findViewById(R.id.play_progress);
        this.videoButton = this.findViewById(R.id.video);
        this.imageButton = this.findViewById(com.drawapp.magicdoodle.R.id.image);
        this.speedButton = this.findViewById(R.id.speed);
        this.videoButton.setOnClickListener(this);
        this.imageButton.setOnClickListener(this);
        this.speedButton.setOnClickListener(this);

        // Black halves to black, so the highlight starts dark, and the video button starts
        // highlighted.
        this.setTintFromColor(Color.BLACK);
        this.videoButton.setBackground(this.bgDrawable);

    }

    /**
     * Darkens a color by halving each channel and making it opaque: 0xFF80C0FF becomes red 64,
     * green 96, blue 127. Callers pass the background color kept in the track's version.
     */
    private void setTintFromColor(int color) {
        int r = Color.red(color) / 2;
        int b = Color.blue(color) / 2;
        int g = Color.green(color) / 2;
        this.bgDrawable.setColor(Color.argb(255, r, g, b));
    }

    private void initFooter() {
        this.shareFooter = this.findViewById(R.id.share_footer);
        this.backButton = this.findViewById(R.id.back);
        this.homeButton = this.findViewById(com.drawapp.magicdoodle.R.id.home);
        View delete = this.findViewById(R.id.delete);
        View levelList = this.findViewById(R.id.level_list);

        this.findViewById(R.id.share).setOnClickListener(this);
        this.findViewById(R.id.download).setOnClickListener(this);
        this.findViewById(R.id.redraw).setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        delete.setOnClickListener(this);
        levelList.setOnClickListener(this);

        this.videoText = this.findViewById(R.id.video_text);
        this.videoProgress = this.findViewById(R.id.video_progress);

        // Free works get delete and an edit icon on the redraw button; levels get the level list
        // instead.
        if (this.stateFlags.lacks(8)) {
            levelList.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            ((ImageView) this.findViewById(R.id.redraw)).setImageResource(R.drawable.ic_edit);
        } else {
            levelList.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }
    }

    private void updateShareVisibility() {
        // The image/video selector, speed button and progress bar are hidden while editing (2) or
        // exporting (128).
        if (this.stateFlags.has(2) || this.stateFlags.has(128)) {
            this.shareSelector.setVisibility(View.GONE);
            this.speedButton.setVisibility(View.GONE);
            this.playProgress.setVisibility(View.GONE);
        } else {
            this.shareSelector.setVisibility(View.VISIBLE);
            boolean video = this.stateFlags.has(4);
            // Image mode moves the highlight to the image button and keeps speed and progress
            // invisible, still taking space. Video mode moves the highlight only if the video
            // button lacks it, then shows speed and progress.
            if (!video || this.videoButton.getBackground() == null) {
                if (!video) {
                    this.imageButton.setBackground(this.bgDrawable);
                    this.videoButton.setBackground(null);
                    this.speedButton.setVisibility(View.INVISIBLE);
                    this.playProgress.setVisibility(View.INVISIBLE);
                    return;
                }
                this.videoButton.setBackground(this.bgDrawable);
                this.imageButton.setBackground(null);
            }
            this.speedButton.setVisibility(View.VISIBLE);
            this.playProgress.setVisibility(View.VISIBLE);
        }
    }

    private void updateFooterVisibility() {
        // The share footer and home button show only in the finished view outside editing. There
        // the back button is hidden for intents without a work id and for levels.
        if (this.stateFlags.lacks(2) && this.stateFlags.has(1)) {
            this.shareFooter.setVisibility(View.VISIBLE);
            this.homeButton.setVisibility(View.VISIBLE);
            if (!this.stateFlags.has(512) && !this.stateFlags.has(8)) {
                this.backButton.setVisibility(View.VISIBLE);
            } else {
                this.backButton.setVisibility(View.INVISIBLE);
            }
        } else {
            this.shareFooter.setVisibility(View.GONE);
            this.homeButton.setVisibility(View.GONE);
            this.backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the VIP listener that onCreate added; called before leaving through home or back.
     */
    private void releaseBilling() {
        BillingHelperGoogle.Companion.getInstance();

        BillingHelperGoogle.getVipNotifier().removeListener(this);
    }

    private void updateToolbarVisibility() {
        boolean titleVisibility = this.stateFlags.has(8);
        // The toolbar and, for levels, the title show only while editing. The done button's state
        // is refreshed each time through onHistoryChanged.
        if (this.stateFlags.has(2)) {
            this.toolBar.setVisibility(View.VISIBLE);
            if (titleVisibility) {
                this.titleView.setVisibility(View.VISIBLE);
            }
        } else {
            this.toolBar.setVisibility(View.GONE);
            if (titleVisibility) {
                this.titleView.setVisibility(View.GONE);
            }
        }
        this.onHistoryChanged();
    }

    /**
     * The stop overlay, reset button and small share footer belong to preset replay and always
     * show or hide together.
     */
    private void setStopVisible(boolean visible) {
        if (visible) {
            this.stopLayout.setVisibility(View.VISIBLE);
            this.resetButton.setVisibility(View.VISIBLE);
            this.shareFooterSmall.setVisibility(View.VISIBLE);
        } else {
            this.stopLayout.setVisibility(View.GONE);
            this.resetButton.setVisibility(View.GONE);
            this.shareFooterSmall.setVisibility(View.GONE);
        }
    }

    private void saveBrushPrefs() {
        SharedPreferences settings = this.getSharedPreferences("WorkActivity2", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PenPosition", AppSettings.penPosition);
        // commit writes synchronously, so the index is on disk before loadBrushPrefs might read
        // it.
        editor.commit();
    }

    private void saveBrushType() {
        SharedPreferences prefs = this.getSharedPreferences("WorkActivity2", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Position", AppSettings.brushTypePosition);
        editor.commit();
    }

    /**
     * Last handler in onClick's chain; its result is not used there.
     */
    private boolean handleMenuClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "delete")));
                AdvDialog.AdvDialogBuilder builder = new AdvDialog.AdvDialogBuilder(this);
                builder.setTitleResId(R.string.delete);
                builder.setContentResId(R.string.confirm_delete_msg);
                builder.setPositiveResId(R.string.sure);
                builder.setNegativeResId(R.string.cancel);
                builder.setListener(this::onDeleteConfirmed);
                builder.show();
                break;
            case R.id.download:
                if (this.stateFlags.has(4)) {
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "download_vid")));
                } else {
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "download_pic")));
                }
                int permission = PermissionsUtil.checkStoragePermission(this);
                if (permission != 0) {
                    if (permission == 2) {
                        ToastHelper.showToast(this, R.string.fail_save);
                    }
                    break;
                }
                if (this.stateFlags.has(4)) {
                    this.stateFlags.remove(32);
                    this.shareVideo();
                } else {
                    this.shareImage(true);
                }
                break;
            case com.drawapp.magicdoodle.R.id.home:
                if (this.stateFlags.has(4)) {
                    // Leaving for the main screen stops replay and drops the VIP listener first.
                    this.paintingCanvas.stopDrawing();
                }
                AppSettings.currentWork = null;
                this.releaseBilling();
                this.launch(MainActivity.class, false);
                break;
            case R.id.level_list:
                this.onBackPressed();
                break;
            case R.id.redraw:
                if (this.stateFlags.has(8)) {
                    builder = new AdvDialog.AdvDialogBuilder(this);
                    builder.setTitleResId(R.string.redraw_title);
                    // The highlighted word is found by indexOf inside the formatted message and
                    // colored yellow over its length.
                    String keywords = this.getResources().getString(R.string.redraw_msg_1);
                    String str = this.getResources().getString(R.string.redraw_msg, keywords);
                    SpannableString string = new SpannableString(str);
                    int start = str.indexOf(keywords);
                    int end = start + keywords.length();
                    string.setSpan(new ForegroundColorSpan(0xFFFFDB00), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setContent(string);
                    builder.setPositiveResId(R.string.sure);
                    builder.setNegativeResId(R.string.cancel);
                    builder.setListener(this::onRedrawConfirmed);
                    builder.show();
                    EwEventSDK.getInstance().logEvent(this,"button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "replay")));
                } else {
                    // Editing a free work needs no confirmation. The strokes are kept and the
                    // screen returns to editing, so the next save updates the same work.
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "edit")));
                    if (this.stateFlags.has(4)) {
                        this.paintingCanvas.stopDrawing();
                    }
                    AppSettings.currentWork = null;
                    this.stateFlags.remove(1);
                    this.stateFlags.add(2);
                    this.updateToolbarVisibility();
                    this.updateFooterVisibility();
                    this.updateShareVisibility();
                }
                break;
            case R.id.share:
                if (this.stateFlags.has(4)) {
                    this.stateFlags.add(32);
                    this.shareVideo();
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "share_vid")));
                } else {
                    this.shareImage(false);
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "share_pic")));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Image, speed and video buttons of the play bar. Image leaves replay, speed cycles only
     * during replay, and video restarts replay. In a preset replay (1024), image and video also
     * flip the videoMode flag that the stop overlay checks.
     */
    private boolean handleSpeedClick(View view) {
        switch (view.getId()) {
            case com.drawapp.magicdoodle.R.id.image:
                if (this.stateFlags.has(4)) {
                    this.stateFlags.remove(4);
                    this.paintingCanvas.stopDrawing();
                    updateShareVisibility();
                }
                if (this.stateFlags.has(1024)) {
                    AppSettings.videoMode = false;
                    this.stopButton.setVisibility(View.GONE);
                }
                break;
            case R.id.speed:
                if (this.stateFlags.has(4)) {
                    this.cycleSpeed();
                }
                break;
            case R.id.video:
                if (this.stateFlags.lacks(4)) {
                    this.stateFlags.add(4);
                    updateShareVisibility();
                    this.paintingCanvas.resume();
                }
                if (this.stateFlags.has(1024)) {
                    AppSettings.videoMode = true;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Steps the replay speed through 1, 2, 4 and 8 with matching icons. The loop finds i with
     * speed >> i == 1. Speed 4 gives i = 2, so the next speed is 8 with icon 4. Speed 8 gives i =
     * 3, which wraps to 0, so the next speed is 1.
     */
    private void cycleSpeed() {
        int[] icons = new int[]{R.drawable.ic_fast1, R.drawable.ic_fast2, R.drawable.ic_fast3, R.drawable.ic_fast4};
        int speed = this.paintingCanvas.getSpeed();
        int i = 0;
        for (; i < 4; ++i) {
            if (speed >> i == 1) {
                break;
            }
        }
        // an unknown speed counts as the first step
        if (i == 4) {
            i = 0;
        }
        ++i;
        if (i == 4) {
            i = 0;
        }
        this.speedButton.setImageDrawable(this.getResources().getDrawable(icons[i]));
        this.paintingCanvas.setSpeed(1 << i);
    }


    /**
     * Sends one tracking event by its token; used for the save-count milestones.
     */
    void trackAdjust(String event) {
        AdjustEvent e = new AdjustEvent(event);
        Adjust.trackEvent(e);
    }

    // Moves the color to the front of the recent colors, adding it if missing.
    private void rememberColor(int color) {
        int[] indices = this.paintingData.indices;
        for (int i = 0; i < indices.length; ++i) {
            if (indices[i] == color) {
                // Found at i: the i earlier entries shift right by one and the color goes first,
                // in place. [A, B, C] with C gives [C, A, B], and the length stays the same.
                int[] r = new int[i];
                System.arraycopy(indices, 0, r, 0, i);
                indices[0] = color;
                System.arraycopy(r, 0, indices, 1, i);
                return;
            }
        }
        // A new color makes the array one longer with the color in front: [A, B] plus D gives [D,
        // A, B].
        int[] r = new int[indices.length + 1];
        r[0] = color;
        System.arraycopy(indices, 0, r, 1, indices.length);
        this.paintingData.indices = r;
    }

    /**
     * Puts a preset into replay mode: video on, session timing off, preset bit 1024 on. The final
     * UI step is posted to the canvas view.
     */
    private void onRestoreAsync(int versionCode) {
        this.stateFlags.add(4);
        this.stateFlags.remove(256);
        this.stateFlags.add(1024);
        this.paintingCanvas.post(() -> onRestoreDone(versionCode));
    }

    private void saveBitmap(Bitmap bitmap, String path) {
        BitmapUtils.saveBitmap(bitmap, new File(path));
        // Evicting the cache entry makes later loads of this path read the new file.
        BitmapCache.evict(path);
    }

    private void saveVideo(String file) {
        // With bit 32 the file goes to the share dialog, but only while the activity is alive.
        // Without it the file is copied to the gallery as an .mp4 named by the current time.
        if (this.stateFlags.has(32)) {
            if (!this.isFinishedOrDestroyed() && !this.isDestroyed()) {
                new ShareDialog.ShareDialogBuilder(this, null, file).show();
            }
        } else {
            DateFormat df;
            df = new SimpleDateFormat("yyyyMMddHHmmss");
            GalleryUtil.saveFile(this,
                    file, "doodle",
                    this.getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_" + df.format(new Date()) + ".mp4",
                    "video/mp4");
            ToastHelper.showToast(this, R.string.success_save);
        }
    }

    /**
     * Shares or saves the replay video cached under cache/share/<updateTime>. An existing file is
     * used at once. Otherwise a PaintingExporter is dispatched with bit 128 set, the footers are
     * swapped for a progress view and canvas drawing stops until the export finishes.
     */
    private void shareVideo() {
        if (this.work == null) {
            return;
        }
        File dir = new File(this.getCacheDir().getAbsolutePath()
                + File.separator + "share" + File.separator
                + this.work.getUpdateTime());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = this.getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "")
                + "_" + format.format(new Date(this.work.getUpdateTime())) + ".mp4";
        String path = dir.getAbsolutePath() + File.separator + filename;
        File file = new File(path);
        if (file.exists()) {
            this.saveVideo(path);
        } else {
            PaintingExporter task = new PaintingExporter(this, path,
                    new ProgressCallback() {

                        private int lastPercentDone = 0;

                        /** A null file means the export failed, which is told instead of saved. */
                        private Unit finishExport(String file) {
                            // Undoes the export UI in reverse: replay resumes, the progress view
                            // hides, and the matching footer returns (the share footer, or the
                            // stop overlay for a preset). Then bit 128 is cleared and the file is
                            // saved or a failure is shown.
                            paintingCanvas.resume();
                            videoProgress.setVisibility(View.INVISIBLE);
                            videoText.setVisibility(View.INVISIBLE);
                            findViewById(R.id.video_bg).setVisibility(View.INVISIBLE);
                            if (!stateFlags.has(1024)) {
                                shareFooter.setVisibility(View.VISIBLE);
                            } else {
                                setStopVisible(true);
                            }
                            if (file != null) {
                                saveVideo(file);
                            } else {
                                ToastHelper.showToast(WorkActivity.this, R.string.fail_save);
                            }
                            stateFlags.remove(128);
                            updateShareVisibility();
                            exportTask = null;
                            return null;
                        }

                        private Unit updateProgress(int percentDone, float progress) {
                            videoText.setText(getResources().getString(R.string.save_video, percentDone));
                            videoProgress.setProgress(progress);
                            return null;
                        }

                        @Override
                        public void onStart(String file) {
                            // onDestroy cancels the exporter and nulls exportTask, so callbacks
                            // that arrive after that do nothing.
                            if (exportTask == null) {
                                return;
                            }
                            ThreadUtil.runOnUi(() -> finishExport(file));
                        }

                        @Override
                        public void onError(String error) {
                            if (exportTask == null) {
                                return;
                            }
                            ThreadUtil.runOnUi(() -> finishExport(null));

                        }

                        @Override
                        public void onProgress(float progress) {
                            // Updates are sent to the UI only when the whole percent changes:
                            // 0.503 gives 50, and further values that still give 50 are dropped.
                            final int percentDone = (int) (100 * progress);
                            if (percentDone != this.lastPercentDone) {
                                this.lastPercentDone = percentDone;
                                ThreadUtil.runOnUi(() -> updateProgress(percentDone, progress));
                            }
                        }
                    }, paintingCanvas.canvasWidth, paintingCanvas.canvasHeight, paintingData, paintingCanvas.getMaskBitmap());
            // Bit 128 hides the share selector through updateShareVisibility for the whole export.
            this.stateFlags.add(128);
            this.exportTask = task;
            TaskDispatcher.dispatch(task, Priority.RUN_NOW);

            this.videoProgress.setVisibility(View.VISIBLE);
            this.videoText.setVisibility(View.VISIBLE);
            this.findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
            this.shareFooter.setVisibility(View.INVISIBLE);
            updateShareVisibility();
            if (this.stateFlags.has(1024)) {
                this.setStopVisible(false);
            }
            this.paintingCanvas.stopDrawing();
        }
    }

    @Override
    public void onClick(View view) {
        // Each handler returns false for ids it doesn't know, so a click passes down the chain
        // until one handles it.
        if (view == null) {
            return;
        }
        if (this.handleToolClick(view)) {
            return;
        }
        if (this.handleSpeedClick(view)) {
            return;
        }
        this.handleMenuClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_work);
        this.canvasFrame = this.findViewById(R.id.scalechild_framelayout);
        this.paintingCanvas = this.findViewById(R.id.painting_canvas);
        this.paintingCanvas.setListener(this);
        // Without the new VIP status, lock bits 0xFE0 (brush positions 5–11) and 0xFF000 (line
        // positions 12–19) are cleared in an unlocked build and set otherwise. onItemClick tests
        // them as 1 << position.
        if (!AppSettings.isNewVip) {
            if(VersionInfo.isUnlocked()) {
                MyApplication.brushState.removeFlag(0xFE0);
                MyApplication.lineState.removeFlag(0xFF000);
            }
            else {
                MyApplication.brushState.addFlag(0xFE0);
                MyApplication.lineState.addFlag(0xFF000);
            }
        }

        // The brush is restored before initFromIntent starts loading, so the canvas has its brush
        // before strokes arrive.
        this.loadBrushPrefs();

        // Must come before the three init calls: it sets bit 8 and bit 512, which they read, and
        // it captures the canvas frame params.
        this.initFromIntent();

        this.initToolbar();
        this.initPlayBar();
        this.initFooter();

        BillingHelperGoogle.Companion.getInstance();

        // Registers for VIP changes; releaseBilling removes the listener.
        BillingHelperGoogle.getVipNotifier().addListener(this);

        adBanner = AdManager.getBanner(this, (ViewGroup) findViewById(R.id.root));
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the resumed span so paused time is not counted in the session time saveWork
        // reports.
        this.playedMillis += System.currentTimeMillis() - this.startTime;
    }

    @Override
    protected void onDestroy() {
        // Cleanup: stop ad callbacks, free the canvas bitmaps, close the loading dialog, and drop
        // the scene and position event tags added by showMaskLoading.
        AdManager.INSTANCE.getAdStateNotifier().removeListener(this);
        paintingCanvas.recycleAll();
        if (this.loadingDialog != null) {
            loadingDialog.dismissCurrent();
        }
        EwEventSDK.getInstance().removeDefaultEventParameters(this, "scene_id");
        EwEventSDK.getInstance().removeDefaultEventParameters(this, "pos");

        if (this.exportTask != null) {
            // Cancelling and nulling the exporter makes its later callbacks return early.
            this.exportTask.setCancelled(true);
        }
        this.exportTask = null;

        AppSettings.currentWork = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While editing: unsaved history opens the save dialog, which calls back here when done.
        // An opened existing work (16) returns to its finished view. Otherwise the activity
        // closes.
        if (this.stateFlags.has(2)) {
            if (this.paintingCanvas.canRedo()) {
                this.showSaveDialog(false);
                this.paintingCanvas.resetTransform();
            } else if (this.stateFlags.has(16)) {
                this.stateFlags.remove(2);
                this.stateFlags.add(1);
                if (this.stateFlags.has(4)) {
                    this.paintingCanvas.resume();
                }
                this.updateToolbarVisibility();
                this.updateShareVisibility();
                this.updateFooterVisibility();
                return;
            } else {
                AppSettings.currentWork = null;
                if (!this.isFinishedOrDestroyed()) {
                    this.releaseBilling();
                    super.onBackPressed();
                }
            }
        }

        // This chain runs after the edit-mode block too, unless that block returned to the
        // finished view. A preset replay closes; otherwise back first restores a hidden header.
        if (this.stateFlags.has(1024) && AppSettings.presetMode) {
            if (!this.isFinishedOrDestroyed()) {
                super.onBackPressed();
            }
        } else if (this.stateFlags.has(1)) {
            // In the finished view a hidden header is restored first. Only then does back cancel
            // any export, stop replay and close.
            if (headerVisibility) {
                toggleHeader();
            } else {
                if (this.exportTask != null) {
                    this.exportTask.setCancelled(true);
                }
                this.exportTask = null;

                if (this.stateFlags.has(4)) {
                    this.paintingCanvas.stopDrawing();
                }
                AppSettings.currentWork = null;
                if (!this.isFinishedOrDestroyed()) {
                    this.releaseBilling();
                    super.onBackPressed();
                }
            }
        } else {
            if (headerVisibility) {
                toggleHeader();
            } else {
                // A preview replay (bit 1 off) goes back to editing instead of closing.
                this.stateFlags.add(2);
                if (this.stateFlags.has(4)) {
                    this.paintingCanvas.stopDrawing();
                }
                this.updateToolbarVisibility();
                this.updateShareVisibility();
                AppSettings.currentWork = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Result 1 repeats the video-or-image choice made before the request, with bit 32 cleared
        // so a video is saved. Results 2 and 3 show the failure toast.
        switch (PermissionsUtil.handleResult(requestCode, grantResults)) {
            case 1:
                if (this.stateFlags.has(4)) {
                    this.stateFlags.remove(32);
                    this.shareVideo();
                } else {
                    this.shareImage(true);
                }
                break;
            case 2:
            case 3:
                ToastHelper.showToast(this, R.string.fail_save);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public int getMode() {
        // The canvas reads this: 2 while editing, 0 otherwise.
        return this.stateFlags.has(2) ? 2 : 0;
    }

    @Override
    public void onProgress(int progress) {
        this.playProgress.setProgress(progress);
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onHistoryChanged() {
        // With no strokes, the done button is greyed and disabled. The tint is cleared only when
        // the button was disabled, so a canvas with strokes doesn't redo it on each change.
        if (this.paintingData.actions.isEmpty()) {
            ImageViewCompat.setImageTintList(this.doneButton, ColorStateList.valueOf(0xFF7E7E7E));
            this.doneButton.setEnabled(false);
        } else if (!this.doneButton.isEnabled()) {
            ImageViewCompat.setImageTintList(this.doneButton, null);
            this.doneButton.setEnabled(true);
        }
    }

    @Override
    public void onAdError(int id) {
        this.showErrorDialog(id);
    }

    /**
     * Shows an ad error message with only a confirm button.
     */
    private void showErrorDialog(@StringRes int messageResId) {
        AdvDialog.AdvDialogBuilder builder = new AdvDialog.AdvDialogBuilder(this);
        builder.setContentResId(messageResId);
        builder.setPositiveResId(R.string.sure);
        builder.show();
    }

    // Slides the header and play bar out of view, or back in, together with the share footer.
    private void toggleHeader() {
        // The header and play bar slide as one block of height H + D. Hiding animates from
        // -translation (0 when shown) to H + D, with translation = -value. Showing starts from
        // translation + H + D (0 when fully hidden) and uses translation = value - (H + D), ending
        // at 0.
        final int headerHeight = this.headerLayout.getHeight(), drawingHeight = this.playLayout.getHeight();
        if (this.headerAnimator != null && this.headerAnimator.isRunning()) {
            this.headerAnimator.cancel();
        }
        final float start = this.headerVisibility ? this.headerLayout.getTranslationY() + headerHeight + drawingHeight : -this.headerLayout.getTranslationY(),
        end = headerHeight + drawingHeight;
        final boolean visibility = this.headerVisibility;
        this.headerVisibility = !this.headerVisibility;
        this.headerAnimator = ValueAnimator.ofFloat(start, end);
        this.headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                if (visibility) {
                    if (value <= headerHeight + drawingHeight) {
                        headerLayout.setTranslationY(value - (headerHeight + drawingHeight));
                        headerLayout.requestLayout();
                        playLayout.setTranslationY(value - (headerHeight + drawingHeight));
                        playLayout.requestLayout();
                    }
                } else {
                    if (value <= headerHeight + drawingHeight) {
                        headerLayout.setTranslationY(-value);
                        headerLayout.requestLayout();
                        playLayout.setTranslationY(-value);
                        playLayout.requestLayout();
                    }
                }
            }
        });
        this.headerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (visibility) {
                    headerLayout.setTranslationY(0);
                    headerLayout.requestLayout();
                    playLayout.setTranslationY(0);
                    playLayout.requestLayout();
                } else {
                    headerLayout.setTranslationY(-(headerHeight + drawingHeight));
                    headerLayout.requestLayout();
                    playLayout.setTranslationY(-(headerHeight + drawingHeight));
                    playLayout.requestLayout();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Duration scales with the distance left: a full move takes 200 ms, and a show started
        // halfway, at 150 of 300, takes 100 ms.
        long duration = (int) (200 * (end - start) / end);
        this.headerAnimator.setDuration(duration);
        this.headerAnimator.start();

        // The footer moves only in the finished view. The banner height adds to its travel unless
        // the user is VIP.
        final int footerHeight = !this.stateFlags.has(2) && this.stateFlags.has(1) ? this.shareFooter.getHeight() : 0,
        adHeight = AppSettings.isOldVip || AppSettings.isNewVip ? 0 : AdManager.builder.getBannerHeight(this);
        if (this.footerAnimator != null && this.footerAnimator.isRunning()) {
            this.footerAnimator.cancel();
        }

        // Hiding goes from 0 to F + A. Showing goes from the current translation (F + A when
        // hidden) to F + A - start, which is 0, and uses the header's duration.
        final float start2 = !this.stateFlags.has(2) && this.stateFlags.has(1) ? this.shareFooter.getTranslationY()
                : 0,
                end2 = footerHeight + adHeight - start2;
        final boolean visibility2 = this.footerVisibility;
        this.footerVisibility = !this.footerVisibility;
        this.footerAnimator = ValueAnimator.ofFloat(start2, end2);
        this.footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                if (visibility2) {
                    if (value <= adHeight + footerHeight) {
                        shareFooter.setTranslationY(value);
                        shareFooter.requestLayout();
                    }
                } else {
                    if (value <= footerHeight + adHeight) {
                        shareFooter.setTranslationY(value);
                        shareFooter.requestLayout();
                    }
                }
            }
        });
        this.footerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (visibility2) {
                    shareFooter.setTranslationY(0);
                    shareFooter.requestLayout();
                } else {
                    shareFooter.setTranslationY(footerHeight + adHeight);
                    shareFooter.requestLayout();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        this.footerAnimator.setDuration(duration);
        this.footerAnimator.start();
    }

    /**
     * Color picker callback. A checked color is locked and plays a reward video, with the color
     * kept in pendingReward. An unchecked color is applied and remembered. -1 opens the VIP
     * purchase dialog.
     */
    @Override
    public void onItemChecked(int whichCommodity, boolean isChecked) {
        if (isChecked) {
            if (RewardVideo.SWITCH_COLOR.showVideo(this)) {
                AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                this.pendingReward = whichCommodity;
            } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isEnabled()) {
                ToastHelper.showToast(this, R.string.ad_loading);
            }
        } else {
            if (whichCommodity != -1) {
                this.rememberColor(whichCommodity);
                this.paintingCanvas.setBrushColor(whichCommodity);
                Drawable d = this.colorButton.getBackground();
                if (d instanceof CircleDrawable) {
                    ((CircleDrawable) d).setColor(whichCommodity);
                } else {
                    CircleDrawable drawable = new CircleDrawable();
                    drawable.setColor(whichCommodity);
                    this.colorButton.setBackground(drawable);
                }
            } else {
                EwEventSDK.getInstance().logEvent(this, "popup_window", MapsKt.mapOf(ParamUtils.pair("popup_id", "buy"), ParamUtils.pair("target_id", "brush_color")));
                this.showVipPurchaseDialog();
            }
        }
    }

    /**
     * Shows the premium dialog with the VVIP price; its button leads to onVipPurchase.
     */
    public void showVipPurchaseDialog() {
        EwEventSDK.getInstance().logEvent(this,"pay_btnshow");

        PremiumDialogBuilder dialogBuilder = new PremiumDialogBuilder(this);
        dialogBuilder.setPrice(String.valueOf(Commodity.VVIP.getCommodityInfo().getPrice()));
        dialogBuilder.setListener(this::onVipPurchase);
        dialogBuilder.show();
    }

    @Override
    public void onChanged(Boolean v, Object sender, Object... args) {
        BillingHelperGoogle.Companion.getInstance();

        // Acts only when the VIP notifier reports true and the purchase gate is open. The status
        // is persisted, premium is unlocked, and the toast is posted to the main looper so it
        // shows on the UI thread.
        if (sender == BillingHelperGoogle.getVipNotifier() && v && (AppSettings.purchase || AppSettings.colorPics.equals("true"))) {
            AppSettings.isNewVip = true;
            PreferenceUtils.putBoolean(this,"VIP", "isnewVIP", true);
            PremiumManager.unlockPremium();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(WorkActivity.this, WorkActivity.this.getResources().getString(R.string.premium_unlocked), Color.WHITE);
                }
            });
            AppSettings.premiumUnlocked = true;
        }
    }

    @Override
    public boolean shouldHandle(BillingItem commodity) {
        return false;
    }

    @Override
    public void onPurchaseSuccess(BillingItem commodity) {
        // The same unlock as onChanged, skipped when the new VIP status is already set.
        if ((AppSettings.purchase || AppSettings.colorPics.equals("true")) && !AppSettings.isNewVip) {
            AppSettings.isNewVip = true;
            PreferenceUtils.putBoolean(this,"VIP", "isnewVIP", true);
            PremiumManager.unlockPremium();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(WorkActivity.this, WorkActivity.this.getResources().getString(R.string.premium_unlocked), Color.WHITE);
                }
            });
            AppSettings.premiumUnlocked = true;
        }
    }

    @Override
    public void onPurchaseFailed(BillingItem commodity) {
    }

    @Override
    public void onPurchaseCancelled(BillingItem commodity) {
    }

    @Override
    public void onPurchaseRestored(BillingItem commodity) {
    }

    /**
     * Popup item handler. A locked line or brush (its 1 << position bit set) plays a reward video
     * and waits in pendingReward. An unlocked one is applied and its index saved. Colors, random
     * color, the color picker and background colors are told apart by the item's type or value.
     */
    @Override
    public void onItemClick(Object var, int position, View view, Object... extra) {
        if (var instanceof BrushTypeEnum) {
            if (MyApplication.lineState.hasFlag(1 << position)) {
                if (AppSettings.purchase || AppSettings.colorPics.equals("true")) {
                    if (AppSettings.isOldVip) {
                        if (RewardVideo.SWITCH_LINE.showVideo(this)) {
                            AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                            this.pendingReward = var;
                            this.pendingRewardIndex = position;
                        } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isEnabled()) {
                            ToastHelper.showToast(this, R.string.ad_loading);
                        }
                    } else {
                        if (RewardVideo.SWITCH_LINE.showVideo(this)) {
                            AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                            this.pendingReward = var;
                            this.pendingRewardIndex = position;
                        } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isEnabled()) {
                            ToastHelper.showToast(this, R.string.ad_loading);
                        }
                    }
                } else {
                    if (RewardVideo.SWITCH_LINE.showVideo(this)) {
                        AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                        this.pendingReward = var;
                        this.pendingRewardIndex = position;
                    } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isEnabled()) {
                        ToastHelper.showToast(this, R.string.ad_loading);
                    }
                }
            } else {
                this.paintingCanvas.setBrushType((BrushTypeEnum) var);
                // Line positions 12–19, the ones locked by 0xFF000, are saved as 0, so
                // loadBrushPrefs opens the next session with the first line type.
                if (position == 12 || position == 13 || position == 14 || position == 15
                || position == 16 || position == 17 || position == 18 || position == 19) {
                    AppSettings.brushTypePosition = 0;
                } else {
                    AppSettings.brushTypePosition = position;
                }
                this.saveBrushType();
            }
        } else if (var instanceof BrushEnums) {
            if (MyApplication.brushState.hasFlag(1 << position)) {
                if (AppSettings.purchase || AppSettings.colorPics.equals("true")) {
                    if (AppSettings.isOldVip) {
                        if (RewardVideo.SWITCH_BRUSH.showVideo(this)) {
                            AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                            this.pendingReward = var;
                            this.pendingRewardIndex = position;
                        } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isEnabled()) {
                            ToastHelper.showToast(this, R.string.ad_loading);
                        }
                    } else {
                        if (RewardVideo.SWITCH_BRUSH.showVideo(this)) {
                            AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                            this.pendingReward = var;
                            this.pendingRewardIndex = position;
                        } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isEnabled()) {
                            ToastHelper.showToast(this, R.string.ad_loading);
                        }
                    }
                } else {
                    if (RewardVideo.SWITCH_BRUSH.showVideo(this)) {
                        AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                        this.pendingReward = var;
                        this.pendingRewardIndex = position;
                    } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isEnabled()) {
                        ToastHelper.showToast(this, R.string.ad_loading);
                    }
                }
            } else {
                this.paintingCanvas.setBrush((BrushEnums) var);
                if (!AppSettings.isNewVip) {
                    // Brush positions 5–11, the ones locked by 0xFE0, are saved as 0 unless the
                    // user has the new VIP status.
                    if (position == 5 || position == 6 || position == 7 || position == 8
                    || position == 9 || position == 10 || position == 11) {
                        AppSettings.penPosition = 0;
                    } else {
                        AppSettings.penPosition = position;
                    }
                } else {
                    AppSettings.penPosition = position;
                }
                this.saveBrushPrefs();
            }
        } else if (var instanceof com.ixtafen.magicdoodle.database.model.Color) {
            int color = ((com.ixtafen.magicdoodle.database.model.Color) var).getColor();
            this.paintingCanvas.setBrushColor(color);
            // Position 0 is taken by random color, so palette entries are stored one higher.
            this.paintingCanvas.setBrushColorPosition(position + 1); // 在这里改变画笔的Color
            Drawable d = this.colorButton.getBackground();
            if (d instanceof CircleDrawable) {
                ((CircleDrawable) d).setColor(color);
            } else {
                CircleDrawable drawable = new CircleDrawable();
                drawable.setColor(color);
                this.colorButton.setBackground(drawable);
            }
        } else if (var.equals(0)) {
            if (!this.paintingCanvas.isRandomColor()) {
                this.colorButton.setBackgroundResource(R.drawable.color_suiji);
            }
            this.paintingCanvas.setRandomColor(); // 画笔随机颜色
            this.paintingCanvas.setBrushColorPosition(0);
        } else if (var.equals(2)) {
            int r = this.paintingCanvas.isRandomColor() ? 0xFFFF0000 : this.paintingCanvas.getBrushColor();
            new ColorPickerDialog(this, this.paintingData.indices, r, this).show();
            this.paintingCanvas.setBrushColorPosition(position);
        } else if (!hasReceivedFlag(64) && var instanceof Integer) {
            int v = (int) var;
            this.paintingData.version = v;
            this.paintingCanvas.setBackground(v);
            this.paintingCanvas.setBgColorPosition(position);
            setTintFromColor(v);
            EwEventSDK.getInstance().logEvent(this,"button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "change_page_color")));
        }
        // Every item, whether locked or not, closes the open popups.
        this.toolPanel.dismissPopups();
    }

    /**
     * Applies the choice kept in pendingReward once a video reward succeeds, and stops listening
     * for ads. A line or brush unlocked this way is applied, but its saved index is set to 0. A
     * color goes through the same remember-and-tint steps as a direct pick.
     */
    @Override
    public void onAdReward(AdType type, boolean success) {
        if (success) {
            if (type == AdType.VIDEO) {
                AdManager.INSTANCE.getAdStateNotifier().removeListener(this);
                Object var = this.pendingReward;
                int position = this.pendingRewardIndex;

                if (var instanceof BrushTypeEnum) {
                    RewardVideo.SWITCH_LINE.getReward();
                    MyApplication.lineState.removeFlag(1 << position);
                    this.paintingCanvas.setBrushType((BrushTypeEnum) var);
                    AppSettings.brushTypePosition = 0;
                    this.saveBrushType();
                    return;
                } else if (var instanceof BrushEnums) {
                    RewardVideo.SWITCH_BRUSH.getReward();
                    MyApplication.brushState.removeFlag(1 << position);
                    AppSettings.penPosition = 0;
                    this.paintingCanvas.setBrush((BrushEnums) var);
                    this.saveBrushPrefs();
                } else if (var instanceof Integer) {
                    RewardVideo.SWITCH_COLOR.getReward();
                    int color = (int) var;
                    this.rememberColor(color);
                    this.paintingCanvas.setBrushColor(color);
                    ThreadUtil.runOnUi(() ->updateColorTint(color));
                }
            }
        }
    }

    @Override
    public void onTouchIgnored() {
        // A canvas touch that isn't consumed toggles the header, unless its slide is still
        // running.
        if (this.headerAnimator == null || !this.headerAnimator.isRunning()) {
            this.toggleHeader();
        }
    }

    @Override
    public void onRunningChanged(boolean dirty) {

    }
}
