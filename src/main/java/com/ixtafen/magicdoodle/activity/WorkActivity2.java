/*
 * Runs the screen where one painting is drawn, replayed, saved and exported. onCreate sets up the
 * PaintingCanvas2 and restores brush prefs, then calls openPainting, which shows a progress dialog
 * and loads a saved work, an old-style file or a new blank painting on a worker. applyLoadedWork
 * then applies the result on the main thread. Each screen change sets or clears stateFlags bits
 * and then calls the update*Visibility methods, which show or hide the views to match. Saving runs
 * on a worker that writes the background, a preview PNG and the serialized paintingData into a
 * Work row, then posts a follow-up to the main thread. Locked brushes, line types, backgrounds and
 * colors need a rewarded video: the choice waits in pendingItem and pendingIndex until onAdReward
 * applies it.
 */
package com.ixtafen.magicdoodle.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.drawapp.magicdoodle.R;

import app.adapter.ItemClickListener;
import listener.AdStateListener;
import params.ParamUtils;
import kotlin.Unit;
import dialog.AdvDialog;
import dialog.ShareDialog;
import app.flags.FlagOps;
import app.flags.IntFlags;
import app.listener.OnItemCheckedListener;
import app.listener.ProgressCallback;
import app.export.PaintingExporter;
import app.export.ToolPopupController;
import app.dialog.ColorPickerDialog;
import app.dialog.CropDialog;
import app.device.AppSettings;
import app.device.DeviceEnv;
import app.ui.drawable.CircleDrawable;
import app.ui.drawable.RoundRectDrawable;
import task.TaskDispatcher;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.BitmapCache;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.magicdoodle.MyApplication;
import com.ixtafen.magicdoodle.activity.base.BaseActivity;
import com.ixtafen.magicdoodle.bean.PaintingTrack;
import com.ixtafen.magicdoodle.bean.TrackData;
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.MaskPicture;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.magicdoodle.helper.RewardVideo;
import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BitmapUtils;
import com.ixtafen.magicdoodle.utils.FileStorageUtils;
import com.ixtafen.magicdoodle.utils.LocalizedJsonReader;
import com.ixtafen.magicdoodle.utils.ToastHelper;
import com.ixtafen.magicdoodle.view.BrushTypeEnum;
import com.ixtafen.magicdoodle.view.PaintingCanvas2;
import com.ixtafen.magicdoodle.widget.ProgressBar;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.util.BitmapFileUtil;
import com.ixtafen.util.GalleryUtil;
import com.ixtafen.util.PermissionsUtil;
import com.ixtafen.util.ThreadUtil;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import kotlin.collections.MapsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for drawing, replaying and exporting one painting. Its mode lives in stateFlags bits. Bit
 * 1 means editing: the toolbar is shown and getMode returns 2. Bit 0 means the finished view
 * with the share footer. Bit 2 means playback is selected. Bit 3 means it was opened for a mask
 * picture. Bit 4 means a saved work was loaded. Bit 7 means a video export is running. Bit 8 means
 * play time is being measured. Bit 10 (1024) means a background image was applied and snapshotted.
 */
public class WorkActivity2
        extends BaseActivity
        implements View.OnClickListener, ItemClickListener<Object>, OnItemCheckedListener, PaintingCanvas2.CanvasListener, AdStateListener {

    /**
     * Set by loadPaintingAsync when the screen is opened for a level picture. On the first save
     * the new work is linked to this picture's code, and the picture's state gains bit 0x4 and a
     * preview path.
     */
    private MaskPicture maskPicture = null;
    /**
     * Starts as an empty painting: black background color, no recent colors and no actions. A
     * loaded work replaces it. Its actions list is given to the canvas through setPainting, and
     * every "has strokes" check in this class reads that list.
     */
    private TrackData paintingData = new TrackData(Color.BLACK, new int[0], new ArrayList<>());

    /**
     * Stays null until a saved work is loaded or the first save creates one. shareVideo does
     * nothing while it is null, and shareImage then uses the current time instead of the update
     * time.
     */
    private Work work = null;
    /**
     * Created on first use and reused for loading, saving and importing a photo. Each use sets its
     * own message and makes it non-cancelable. Handler messages 6 and 7 and the save and load
     * follow-ups dismiss it.
     */
    private ProgressDialog progressDialog;

    private View toolBar, menuView, shareSelector, bgSelector, shareFooter, videoButton, imageButton, openButton, cloneButton;
    private AppCompatImageView bgColorButton, penColorButton, doneButton, undoButton, replayButton;
    private ProgressBar playProgress, videoProgress;
    private TextView titleView, videoText;
    private ImageView speedView, homeView, backView;
    private PaintingCanvas2 paintingCanvas;
    private PaintingExporter videoExporter;
    private ToolPopupController toolPopup;

    /**
     * Reassigned by every save to the folder handed to saveBackground. That same path is stored in
     * paintingData.name.
     */
    private static File paintDir;

    /**
     * Play-time clock for level paintings. onResume sets resumeTime and onPause adds the span
     * since then to elapsedMs. A save reports (now - resumeTime + elapsedMs) / 1000 seconds. For
     * example, 30 s before a pause plus 20 s after resuming gives 50.
     */
    private long resumeTime = 0;
    private long elapsedMs = 0;
    private String levelDesc;
    private final IntFlags stateFlags = new IntFlags();
    /**
     * Created on the first background-button tap and kept afterwards. A new result listener is set
     * on each tap. pickBackgroundImage and the permission result call show on it, so they expect
     * it to exist.
     */
    CropDialog bgPicker = null;
    /**
     * Remembers whether guide lines are wanted while editing. Handler messages 3 and 4 change it.
     * The finished view hides the guide without touching this value, so going back to editing
     * restores the user's choice.
     */
    private boolean guideOn = true;
    /**
     * True after the clone button swapped the applied background for plain black. The open button,
     * redraw and back call restoreSavedBackground, which clears it.
     */
    private boolean cloneMode = false;

    /**
     * Copy of the canvas bitmap made by handler message 2 just after a background is applied.
     * restoreSavedBackground puts it back after clone mode.
     */
    Bitmap savedBackground;

    /**
     * Index 0 is the "pick a photo" entry, which onItemClick handles by opening the picker instead
     * of calling applyBackground. Indexes 1 to 11 are built-in backgrounds. With 12 entries,
     * onAdReward treats an Integer item at position 12 or more as a color rather than a
     * background.
     */
    public static final int[] backgroundResIds = new int[]{R.drawable.ic_play_photo, R.drawable.ic_bg_1_01, R.drawable.ic_bg_2_01,
            R.drawable.ic_bg_3_01, R.drawable.ic_bg_4_01, R.drawable.ic_bg_5_01, R.drawable.ic_bg_6_01,
            R.drawable.ic_bg_7_01, R.drawable.ic_bg_8_01, R.drawable.ic_bg_9_01, R.drawable.ic_bg_10_01,
            R.drawable.ic_bg_11_01};

    /**
     * Set when pickBackgroundImage has to ask for read permission, and cleared at the end of
     * onRequestPermissionsResult. While it is set, a permission result is not taken as consent to
     * save an image or video.
     */
    boolean permissionPending = false;
    /**
     * The selection waiting on a rewarded video, read back by onAdReward. onItemChecked sets only
     * pendingItem, so for colors pendingIndex keeps whatever position was stored last.
     */
    private Object pendingItem = null;
    private int pendingIndex = 0;

    /**
     * Flipped by every handler message 5. Starting a photo pick sends 5 once, and each outcome
     * (crop result, crop cancel or permission denied) sends 5 again, so it returns to true
     * afterwards. onRequestPermissionsResult reads false as "a background photo pick is under
     * way".
     */
    private boolean canInteract = true;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * activity, the main thread. Message codes: 0 picks a photo, 2 snapshots the background, 3 and
     * 4 hide and show the guide, 5 toggles canInteract, and 6 and 7 dismiss the progress dialog.
     * It is also passed to the line-type popup.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    WorkActivity2.this.pickBackgroundImage();
                    break;
                case 2:
                    // Snapshot taken 50 ms after the background was set, so the canvas has already
                    // drawn it. The tint is then reset to black and bit 1024 records that a
                    // background can be restored.
                    WorkActivity2.this.savedBackground = Bitmap.createBitmap(WorkActivity2.this.paintingCanvas.getBitmap());
                    WorkActivity2.this.setBackgroundTint(Color.BLACK);
                    if (WorkActivity2.this.stateFlags.lacks(1024)) {
                        WorkActivity2.this.stateFlags.add(1024);
                    }
                    break;
                case 3:
                    WorkActivity2.this.guideOn = false;
                    WorkActivity2.this.paintingCanvas.enabled = false;
                    WorkActivity2.this.setGuide(false);
                    break;
                case 4:
                    WorkActivity2.this.guideOn = true;
                    WorkActivity2.this.paintingCanvas.enabled = true;
                    WorkActivity2.this.setGuide(true);
                    break;
                case 5:
                    // A toggle, not a setter. Sending 5 an odd number of times would leave
                    // canInteract inverted for the next permission result.
                    if (WorkActivity2.this.canInteract) {
                        WorkActivity2.this.canInteract = false;
                        break;
                    } else {
                        WorkActivity2.this.canInteract = true;
                        break;
                    }
                case 6:
                case 7:
                    // 6 follows a photo handed to the crop dialog and 7 follows a photo that
                    // failed to decode. Both only close the loading dialog.
                    if (WorkActivity2.this.progressDialog != null && WorkActivity2.this.progressDialog.isShowing()) {
                        WorkActivity2.this.progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Moves color to the front of the recent-colors list kept in paintingData.indices. If found at
     * i, entries 0..i-1 shift right by one and the length stays the same: [A,B,C] with C gives
     * [C,A,B]. If absent, the array grows by one: [A,B,C] with D gives [D,A,B,C]. Nothing caps its
     * length.
     */
    private void recordRecentColor(int color) {
        int[] recent = paintingData.indices;
        for (int i = 0; i < recent.length; i++) {
            if (recent[i] == color) {
                // The first i entries are copied aside before slot 0 is overwritten, then written
                // back starting at slot 1.
                int[] sub = new int[i];
                System.arraycopy(recent, 0, sub, 0, i);
                recent[0] = color;
                System.arraycopy(sub, 0, recent, 1, i);
                return;
            }
        }

        int[] newRecent = new int[recent.length + 1];
        newRecent[0] = color;
        System.arraycopy(recent, 0, newRecent, 1, recent.length);
        paintingData.indices = newRecent;
    }

    /**
     * Called on the loader worker. It sets the mode bits for a loaded or a new painting, then
     * posts applyLoadedWork so the views are touched only on the main thread.
     */
    private void loadWorkCanvas(final Work work, final String workPreviewPath,
                                final String backgroundSlot, final int backgroundColor) {
        if (work != null) {
            // A loaded work opens in the finished view with playback selected. Bit 8 is cleared so
            // reopening a saved level does not report a play time.
            stateFlags.add(1 << 4);
            stateFlags.add(1 << 0);
            stateFlags.add(1 << 2);
            stateFlags.add(1 << 6);
            stateFlags.remove(1 << 8);
        } else {
            // A new painting opens in edit mode with the finished, playback and loaded bits
            // cleared.
            stateFlags.add(1 << 1);
            stateFlags.remove(1 << 4);
            stateFlags.remove(1 << 0);
            stateFlags.remove(1 << 2);
            stateFlags.remove(1 << 6);
            // Only a new level painting starts the clock and logs the start event. Bit 8 later
            // tells the save path to report time_cost.
            if (stateFlags.has(1 << 3)) {
                EwEventSDK.getInstance().logEvent(this, "progre_start");
                elapsedMs = 0;
                resumeTime = System.currentTimeMillis();
                stateFlags.add(1 << 8);
            }
        }

        ThreadUtil.runOnMain(() -> applyLoadedWork(work, workPreviewPath, backgroundSlot, backgroundColor));
    }

    /**
     * Bit 5 is set by the share button and cleared by download, so the same export either opens
     * the share dialog or copies the video to the gallery. The gallery name is the app name
     * without spaces, an underscore, a 14-digit yyyyMMddHHmmss stamp and ".mp4".
     */
    private void saveVideo(String video) {
        if (stateFlags.has(1 << 5)) {
            new ShareDialog.ShareDialogBuilder(WorkActivity2.this, null, video).show();
        } else {
            DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            GalleryUtil.insertFile(this, video, "doodle", getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_"
                    + format.format(new Date()) + ".mp4", "video/mp4");
            ToastHelper.showToast(this, R.string.success_save);
        }
    }

    /**
     * Speeds are the powers of two 1, 2, 4 and 8, with a matching icon for each. The loop finds i
     * where speed >> i == 1 and moves to the next one, wrapping around. For speed 4, 4 >> 2 == 1
     * gives i = 2, so the new speed is 8 with ic_fast4. From 8 it wraps to 1. A speed that matches
     * no power keeps index 0 and becomes 2.
     */
    private void cycleSpeed() {
        final int[] speedDrawables = {R.drawable.ic_fast1, R.drawable.ic_fast2, R.drawable.ic_fast3, R.drawable.ic_fast4};
        int index = 0;
        for (int i = 0; i < 4; i++) {
            if (paintingCanvas.getSpeed() >> i == 1) {
                index = i;
                break;
            }
        }
        index = (index + 1) % 4;

        speedView.setImageDrawable(getResources().getDrawable(speedDrawables[index]));
        paintingCanvas.setSpeed(1 << index);
    }

    /**
     * Renders the painting as a PNG in cache/share/<time>/, named from that same time. If the file
     * already exists it is reused instead of rendered again. With saveToGallery it also inserts
     * the image into the gallery under a name built from the current time. Otherwise it opens the
     * share dialog on the cached file.
     */
    private void shareImage(boolean saveToGallery) {
        long time;
        if (work == null) {
            time = System.currentTimeMillis();
        } else {
            time = work.getUpdateTime();
        }
        // For a saved work the folder is keyed by its update time. Every save changes that time,
        // so a new version never picks up the PNG cached for an older one.
        File outputDir = new File(getCacheDir().getAbsolutePath() + File.separator + "share" + File.separator + time);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_"
                + format.format(new Date(time)) + ".png";
        String outPath = outputDir.getAbsolutePath() + File.separator + fileName;
        File outFile = new File(outPath);

        if (saveToGallery) {
            String galleryName = getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_"
                    + format.format(new Date()) + ".png";
            // First export of this version: insert the freshly rendered bitmap and keep a copy in
            // the cache. Later exports copy the cached file instead of rendering again.
            if (!outFile.exists()) {
                Bitmap result = paintingCanvas.getPainting();
                GalleryUtil.insertImage(this, result, "doodle", galleryName, "image/png");
                BitmapFileUtil.save(result, outFile);
            } else {
                GalleryUtil.insertFile(this, outPath, "doodle", galleryName, "image/png");
            }
            ToastHelper.showToast(this, R.string.success_save);
        } else {
            if (!outFile.exists()) {
                Bitmap result = paintingCanvas.getPainting();
                BitmapFileUtil.save(result, outFile);
            }
            new ShareDialog.ShareDialogBuilder(this, outPath, null).show();
        }
    }

    /**
     * Exports the replay as an MP4, keyed by the work's update time just like shareImage. An MP4
     * already cached for this version goes straight to saveVideo. Otherwise a PaintingExporter
     * runs on the dispatcher, the share footer is swapped for a progress bar, and the callbacks
     * restore the footer when it ends.
     */
    private void shareVideo() {
        if (work == null) return;

        File outputDir = new File(getCacheDir().getAbsolutePath() + File.separator + "share"
                + File.separator + work.getUpdateTime());
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_"
                + format.format(new Date(work.getUpdateTime())) + ".mp4";
        String outPath = outputDir.getAbsolutePath() + File.separator + fileName;
        File outFile = new File(outPath);

        // A cached export of this exact version is reused, so no second encode runs.
        if (outFile.exists()) {
            saveVideo(outPath);
            return;
        }

        PaintingExporter exporter = new PaintingExporter(this,
                outPath, new ProgressCallback() {
                    // Progress is posted to the main thread only when the whole percent changes.
                    // For example, 0.123 and 0.127 both give 12, so only the first causes a UI
                    // update.
                    private int lastPercent = 0;

                    @Override
                    public void onStart(final String video) {
                        // After back or onDestroy has cancelled and cleared videoExporter, late
                        // callbacks are ignored so they do not touch a closing screen.
                        if (videoExporter == null) return;
                        ThreadUtil.runOnMain(() -> finishVideo(video));
                    }

                    @Override
                    public void onError(String message) {
                        if (videoExporter == null) return;
                        ThreadUtil.runOnMain(() -> finishVideo(null));
                    }

                    @Override
                    public void onProgress(float progress) {
                        // progress runs from 0 to 1. Truncating with (int) gives whole percents
                        // from 0 to 100.
                        final int percent = (int) (progress * 100);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            ThreadUtil.runOnMain(() -> updateProgress(percent, progress));
                        }
                    }

                    // Runs on the main thread and returns null as its Unit value.
                    private Unit updateProgress(int percent, float progress) {
                        videoText.setText(getResources().getString(R.string.save_video, percent));
                        videoProgress.setProgress(progress);
                        return null;
                    }

                    /** A null video means the export failed, which is told instead of saved. */
                    private Unit finishVideo(String video) {
                        videoProgress.setVisibility(View.INVISIBLE);
                        videoText.setVisibility(View.INVISIBLE);
                        findViewById(R.id.video_bg).setVisibility(View.INVISIBLE);
                        shareFooter.setVisibility(View.VISIBLE);

                        // Restores bgSelector to match bit 1024. The export had hidden it together
                        // with the share selector.
                        if (stateFlags.has(1 << 10)) {
                            bgSelector.setVisibility(View.VISIBLE);
                        } else {
                            bgSelector.setVisibility(View.GONE);
                        }

                        if (video != null) {
                            saveVideo(video);
                        } else {
                            ToastHelper.showToast(WorkActivity2.this, R.string.fail_save);
                        }
                        // Bit 7 is cleared before updateShareVisibility, which keeps the share
                        // selector hidden while the bit is set.
                        stateFlags.remove(1 << 7);
                        updateShareVisibility();
                        videoExporter = null;
                        return null;
                    }
                },
                paintingCanvas.canvasWidth,
                paintingCanvas.canvasHeight,
                paintingData, paintingCanvas.getMaskBitmap());

        // Marks the export as running before updateShareVisibility, so the image/video selector is
        // hidden for its whole length.
        stateFlags.add(1 << 7);
        videoExporter = exporter;
        TaskDispatcher.execute(exporter, Priority.RUN_NOW);
        videoProgress.setVisibility(View.VISIBLE);
        videoText.setVisibility(View.VISIBLE);
        findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
        shareFooter.setVisibility(View.INVISIBLE);
        updateShareVisibility();
    }

    /**
     * Draws a drawable resource at its intrinsic size into a new ARGB_8888 bitmap. The drawable
     * must have a positive intrinsic width and height, because createBitmap rejects sizes of zero
     * or less.
     */
    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * One shared highlight drawable whose color setBackgroundTint sets. Moving the selection means
     * setting it as the background of the newly chosen button and setting the other button's
     * background to null.
     */
    private RoundRectDrawable tintDrawable = new RoundRectDrawable();

    /**
     * Binds the image/video selector and the background open/clone selector. Video and open start
     * highlighted.
     */
    private void bindShareViews() {
        shareSelector = findViewById(R.id.share_selector);
        playProgress = (ProgressBar) findViewById(R.id.play_progress);
        videoButton = findViewById(R.id.video);
        imageButton = findViewById(com.drawapp.magicdoodle.R.id.image);
        speedView = (ImageView) findViewById(R.id.speed);
        videoButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        speedView.setOnClickListener(this);
        // Gives the shared highlight its starting color before it is attached to any view.
        setBackgroundTint(Color.BLACK);
        videoButton.setBackground(tintDrawable);
        bgSelector = findViewById(R.id.bg_selector);
        openButton = findViewById(R.id.open);
        cloneButton = findViewById(R.id.clone);
        openButton.setOnClickListener(this);
        cloneButton.setOnClickListener(this);
        openButton.setBackground(tintDrawable);
    }

    /**
     * Binds the finished-view footer. Levels show a level-list button. Free paintings show delete
     * instead, and the redraw button gets an edit icon. Bit 3 must already be set, which is why
     * onCreate calls this after readIntentExtras.
     */
    private void bindFooterViews() {
        shareFooter = findViewById(R.id.share_footer);
        backView = (ImageView) findViewById(R.id.back);
        homeView = (ImageView) findViewById(com.drawapp.magicdoodle.R.id.home);
        View deleteView = findViewById(R.id.delete);
        View levelListView = findViewById(R.id.level_list);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.redraw).setOnClickListener(this);
        homeView.setOnClickListener(this);
        backView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        levelListView.setOnClickListener(this);
        videoText = (TextView) findViewById(R.id.video_text);
        videoProgress = (ProgressBar) findViewById(R.id.video_progress);
        if (stateFlags.lacks(1 << 3)) {
            levelListView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.redraw)).setImageResource(R.drawable.ic_edit);
        } else {
            levelListView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the tool popups and binds the editing toolbar. The content popup and the arrow popup
     * each dismiss the other so they always close together. The arrow's dismiss also resets
     * AppSettings.openedPopup to -1, the "none open" marker that the toolbar handlers test.
     */
    private void bindToolViews() {
        toolPopup = new ToolPopupController(this, findViewById(R.id.root), this);
        toolPopup.getContentPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WorkActivity2.this.toolPopup.getArrowPopup().dismiss();
            }
        });
        toolPopup.getArrowPopup().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toolPopup.getContentPopup().dismiss();
                if (AppSettings.openedPopup != -1) {
                    AppSettings.openedPopup = -1;
                }
            }
        });
        bgColorButton = findViewById(R.id.bg_color);
        penColorButton = findViewById(R.id.pen_color);
        titleView = (TextView) findViewById(com.drawapp.magicdoodle.R.id.title);
        doneButton = findViewById(R.id.done);
        undoButton = findViewById(R.id.undo);
        replayButton = findViewById(R.id.replay);
        findViewById(R.id.pen).setOnClickListener(this);
        findViewById(R.id.shape).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
        undoButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        bgColorButton.setOnClickListener(this);
        penColorButton.setOnClickListener(this);
        undoButton.setBackground(null);
        replayButton.setBackground(null);
        toolBar = findViewById(R.id.tool_bar);
        menuView = findViewById(R.id.menu);
        // In a free painting the background button becomes the canvas-background picker and the
        // play button is shown. Levels keep their own layout.
        if (stateFlags.lacks(1 << 3)) {
            bgColorButton.setBackground(null);
            bgColorButton.setImageResource(R.drawable.selector_ic_canvas);
            findViewById(R.id.play).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread after loading. For a work it loads strokes and the preview, then
     * sets the background: bg.png from the folder stored in the track data's name (the folder
     * savePainting passes to saveBackground), or, if no bitmap decodes there, the stored color.
     * When that name is null the path has no such file and the color branch runs. Finally it syncs
     * the mode views and closes openPainting's progress dialog.
     */
    private Unit applyLoadedWork(final Work work, final String workPath,
                                       final String backgroundPath, final int backgroundColor) {
        if (work != null) {
            if (workPath != null) {
                paintingCanvas.loadWork(workPath, work);
            }

            final String bgPath = backgroundPath + File.separator + "bg.png";
            if (BitmapFactory.decodeFile(bgPath) != null) {
                paintingCanvas.setBackgroundBitmap(BitmapFactory.decodeFile(bgPath));
            } else {
                setBackgroundTint(backgroundColor);
                paintingCanvas.setBackground(backgroundColor);
            }

            // A loaded work starts replaying at once with the guide hidden, to match the playback
            // bits set in loadWorkCanvas.
            paintingCanvas.resume();
            setGuide(false);

            // A reopened free painting keeps its background: the background button is tinted and
            // disabled.
            if (stateFlags.lacks(1 << 3)) {
                ImageViewCompat.setImageTintList(bgColorButton, ColorStateList.valueOf(0xFF7E7E7E));
                bgColorButton.setEnabled(false);
            }
        } else {
            bgColorButton.setEnabled(true);
        }

        // Levels show their localized description as the title. Only a new level attempt also
        // shows it as a long toast.
        if (stateFlags.has(1 << 3)) {
            titleView.setVisibility(View.VISIBLE);
            if (levelDesc != null) {
                titleView.setText(levelDesc);
                if (work == null) {
                    ToastHelper.showLongToast(WorkActivity2.this,
                            getString(R.string.level_start_desc, levelDesc));
                }
            }
        }

        updateToolbarVisibility();
        updateShareVisibility();
        updateFooterVisibility();

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        return null;
    }

    /**
     * Posted from onAdReward to show a color unlocked by a reward on the pen-color button. The
     * button's CircleDrawable is reused when present, otherwise a new one is created.
     */
    private Unit applyUnlockedColor(int newColor) {
        Drawable background = penColorButton.getBackground();

        if (background instanceof CircleDrawable) {
            ((CircleDrawable) background).setColor(newColor);
        } else {
            CircleDrawable circles = new CircleDrawable();
            circles.setColor(newColor);
            penColorButton.setBackground(circles);
        }

        return null;
    }

    /**
     * Positive answer to the level redraw dialog: clears the stored actions and the canvas, stops
     * any replay and goes back to edit mode. Bit 2 is left as it was.
     */
    private void onRedrawConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            paintingData.actions.clear();
            paintingCanvas.reset();
            if (stateFlags.has(1 << 2)) {
                paintingCanvas.stopDrawing();
            }
            stateFlags.remove(1 << 0);
            stateFlags.add(1 << 1);
            updateToolbarVisibility();
            updateFooterVisibility();
            updateShareVisibility();
        }
    }

    /**
     * On confirmation, if persistent flag 1 is set the work is kept and only marked with state bit
     * 0x10. Otherwise the row is deleted. The screen finishes either way, including when there was
     * no work.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        if (work != null) {
            Work w = work;
            if (DeviceEnv.INSTANCE.getPersistState().hasFlag(1L)) {
                long flags = w.getState();
                w.setState(FlagOps.or(flags, 0x10L));
                DBHelper.workService.update(w);
            } else {
                DBHelper.workService.delete(w);
            }
            addSendFlag(1 << 7, false);
        }
        finish();
    }

    /**
     * Runs on the dispatcher worker. The work is found in this order: the one passed in (looked up
     * by picture code), the database by workId, then, with allowLegacy, an old serialized
     * PaintingTrack under files/<id>/myPainting. It then loads the level mask and title and hands
     * strokes to the canvas before loadWorkCanvas.
     */
    private void loadPaintingAsync(Work loadedWork, Long workId, boolean allowLegacy, final MaskPicture picture) {
        String previewPath = null;
        TrackData restoredData = null;

        if (loadedWork == null && workId != null) {
            loadedWork = DBHelper.getWorkService().load(workId);
            if (loadedWork == null && allowLegacy) {
                // An old-style painting keeps its preview in files/images/<id>.png. That path, not
                // the work's preview field, is what applyLoadedWork loads.
                final String paintingPath = getFilesDir().getAbsolutePath() + File.separator + workId + File.separator + "myPainting";
                previewPath = getFilesDir().getAbsolutePath() + File.separator + "images"
                        + File.separator + workId + ".png";
                PaintingTrack legacy = (PaintingTrack) FileStorageUtils.readObjectFromFile(paintingPath);
                if (legacy != null) {
                    restoredData = TrackData.fromActions(legacy.getColor(), legacy.getActions());
                    loadedWork = new Work();
                    // The legacy id stands for both timestamps. State 1 OR 4 gives 5, and the next
                    // save clears bit 0, leaving 4.
                    loadedWork.setTimestamp(workId);
                    loadedWork.setUpdateTime(workId);
                    loadedWork.setState(1L);
                    loadedWork.setState(FlagOps.or(loadedWork.getState(), 4L));
                    // New-style paths are prepared under files/data/<id>/ and the folder is
                    // created, so the first save can write preview.png there.
                    final String loadBgDir = getFilesDir().getAbsolutePath() + File.separator + "data"
                            + File.separator + workId + File.separator + "preview.png";
                    loadedWork.setPreview(loadBgDir);
                    File dir = new File(getFilesDir().getAbsolutePath() + File.separator + "data"
                            + File.separator + workId);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
        }

        // Assigned on the worker before loadWorkCanvas posts to the main thread, so the UI code
        // reads the loaded values.
        maskPicture = picture;
        work = loadedWork;

        if (picture != null) {
            // The mask is looked up in the bitmap cache first, then decoded from assets using the
            // same path. If both fail, the canvas keeps its current mask.
            Bitmap maskBitmap = BitmapCache.getCachedBitmap(picture.getMask());
            InputStream inputStream = null;
            if (maskBitmap == null) {
                try {
                    inputStream = getAssets().open(picture.getMask());
                    maskBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (maskBitmap != null) {
                paintingCanvas.setMaskBitmap(maskBitmap);
            }

            BinaryReader toolReader = new BinaryReader(picture.getExtraData());
            // Header 3 means the extra data holds a JSON string. Its localized text becomes
            // levelDesc, the level title. A JSON error leaves the title unset.
            if (toolReader.getHeader() == 3) {
                try {
                    JSONObject json = new JSONObject(toolReader.readString());
                    levelDesc = LocalizedJsonReader.getLocalizedString(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        int backgroundColor;
        String backgroundPath;
        if (loadedWork != null) {
            if (restoredData == null) {
                // Stored works decode their saved bytes. Only this branch takes previewPath from
                // the work itself.
                TrackData decoded = TrackData.read(new BinaryReader(loadedWork.getPaintingData()));
                paintingData = decoded;
                paintingCanvas.setPainting(decoded.actions);
                restoredData = decoded;
                previewPath = loadedWork.getPreview();
            } else {
                paintingData = restoredData;
                paintingCanvas.setPainting(paintingData.actions);
            }

            // The track data holds the background color in version and the background folder in
            // name. Both are read back for applyLoadedWork.
            backgroundColor = restoredData.version;
            backgroundPath = restoredData.name;
        } else {
            // A new painting gives the canvas the empty default actions list, which is then filled
            // as the user draws.
            backgroundColor = 0;
            backgroundPath = null;
            previewPath = null;
            paintingCanvas.setPainting(paintingData.actions);
        }

        loadWorkCanvas(loadedWork, previewPath, backgroundPath, backgroundColor);
    }

    /**
     * Sets persistent flag 4 right after launching, so the review is never requested again whether
     * or not the user leaves one.
     */
    private void launchReviewFlow(ReviewManager manager, ReviewInfo info) {
        manager.launchReviewFlow(WorkActivity2.this, info);
        DeviceEnv.INSTANCE.getPersistState().addFlag(4L);
    }

    /**
     * Asks the Play in-app review API for review info. The flow launches only when that request
     * succeeds. On failure nothing happens and flag 4 stays clear.
     */
    private void requestReviewFlow() {
        final ReviewManager manager = ReviewManagerFactory.create(WorkActivity2.this);
        manager.requestReviewFlow().addOnSuccessListener(reviewInfo ->
                launchReviewFlow(manager, reviewInfo));
    }

    /**
     * Main-thread follow-up to savePainting. With finish it runs the done handler again.
     * savePainting has already called clearHistory, and if canRedo then reports false the handler
     * switches to the finished view instead of saving a second time. Without finish it re-enters
     * onBackPressed, which takes the leave or finished-view branch the same way.
     */
    private Unit afterSaveAction(boolean finish) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (finish) {
            onToolClick(findViewById(R.id.done));

            // In-App Review by Google
            if (EwPolicySDK.isPolicyAgreed(WorkActivity2.this) &&
                    DeviceEnv.INSTANCE.getPersistState().lacksFlag(4L)) {
                // Asked only once the privacy policy is agreed and no review was launched before.
                // The one-second delay lets the finished view appear first.
                ThreadUtil.runOnMainDelayed(() -> WorkActivity2.this.requestReviewFlow(), 1000L);
            }
        } else {
            onBackPressed();
        }

        return null;
    }

    /**
     * Runs on a worker from savePaintingAsync. The first save of a painting creates
     * files/data/<now>/, uses preview.png there as both preview and thumbnail, and makes the paint
     * subfolder the stored background folder. Later saves reuse the folder recorded in
     * paintingData.name.
     */
    private void savePainting(boolean exitAfterSave) {
        // -------- 准备保存容器 --------
        Work record = work;
        if (record == null) {
            long now = System.currentTimeMillis();

            File workDir = new File(getFilesDir().getAbsolutePath() + File.separator
                    + "data" + File.separator + now);
            workDir.mkdirs();

            record = new Work();
            record.setTimestamp(now);

            String previewPath = workDir.getAbsolutePath() + File.separator + "preview.png";
            record.setPreview(previewPath);
            record.setThumbnail(previewPath);

            work = record;

            // A first save of a level links the work to the picture's code, sets work state bit
            // 0x2, and updates the picture row with state bit 0x4 and the new preview.
            if (maskPicture != null) {
                record.setPic(maskPicture.getCode());
                record.setState(FlagOps.or(record.getState(), 0x2L));

                long mask = maskPicture.getState();
                mask = FlagOps.or(mask, 0x4L);
                maskPicture.setState(mask);

                maskPicture.setPreview(previewPath);
                DBHelper.maskPictureService.update(maskPicture);
            }

            paintDir = new File(workDir.getAbsolutePath() + File.separator + "paint");
            // Stored in the track data before it is serialized below, so a later load can find the
            // background folder again.
            paintingData.name = paintDir.getPath();
        } else {
            if (paintingData.name == null) {
                // A work loaded without a stored folder name uses the paint folder next to its
                // preview.
                paintingData.name = new File(new File(record.getPreview()).getParentFile(), "paint").getPath();
            }
            paintDir = new File(paintingData.name);
        }

        // -------- 保存画面 --------
        paintingCanvas.saveBackground(paintDir);

        Bitmap target = paintingCanvas.getPainting();

        // Width and height come from the rendered painting. openPainting later sizes the canvas
        // from them when the level is reopened.
        record.setWidth(target.getWidth());
        record.setHeight(target.getHeight());

        File previewFile = new File(record.getPreview());
        BitmapUtils.saveBitmap(target, previewFile);
        // Evicts the old preview from the bitmap cache so screens that show it load the new file.
        BitmapCache.evict(record.getPreview());

        // -------- 保存用户数据 --------
        record.setPaintingData(paintingData.toByteArray().toByteArray());

        long st = record.getState();
        // Every save clears state bit 0, which legacy imports set.
        st = FlagOps.andNot(st, 1L << 0);
        record.setState(st);

        // A new update time also gives new share-cache folder names, so exports are redone for
        // this version.
        record.setUpdateTime(System.currentTimeMillis());
        DBHelper.workService.insertOrUpdate(record);

        paintingCanvas.clearHistory();

        // Both send flags are set with false before the result events are logged.
        addSendFlag(1 <<  7, false);
        addSendFlag(1 << 8, false);

        if (stateFlags.has(1 << 8)) {
            // Seconds of play for a new level painting. Example: resumed 10 000 ms ago with 5 000
            // ms stored before a pause gives 15.
            long total = (int) ((System.currentTimeMillis() - resumeTime + elapsedMs) / 1000L);
            EwEventSDK.getInstance().logEvent(this, "progre_completed",
                    MapsKt.mapOf(
                    ParamUtils.pair("time_cost", total)));
        }

        // Reports whether the guide lines were on when the painting was saved.
        EwEventSDK.getInstance().logEvent(this, "progre_completed",
                MapsKt.mapOf(
                ParamUtils.pair("flags", "{\"auxiliary_line\": " + guideOn + "}")));

        // Main-thread follow-up that closes the progress dialog and then shows the finished view
        // or leaves.
        ThreadUtil.runOnMain(() -> afterSaveAction(exitAfterSave));
    }

    private void launchReviewAfterVideo(ReviewManager mgr, ReviewInfo info) {
        mgr.launchReviewFlow(WorkActivity2.this, info);
        DeviceEnv.INSTANCE.getPersistState().addFlag(4L);
    }

    private void requestReviewAfterVideo() {
        final ReviewManager mgr = ReviewManagerFactory.create(WorkActivity2.this);
        mgr.requestReviewFlow().addOnSuccessListener(reviewInfo -> launchReviewAfterVideo(mgr, reviewInfo));
    }

    /**
     * Main-thread follow-up posted by saveAndExit. It runs the done handler and, under the same
     * conditions as afterSaveAction, asks for a review after one second. It does not touch the
     * progress dialog.
     */
    private Unit afterVideoSaved() {
        onToolClick(findViewById(R.id.done));

        // In-App Review by Google
        if (EwPolicySDK.isPolicyAgreed(WorkActivity2.this) &&
                DeviceEnv.INSTANCE.getPersistState().lacksFlag(4L)) {
            ThreadUtil.runOnMainDelayed(() -> requestReviewAfterVideo(), 1000L);
        }

        return null;
    }

    /**
     * Same save steps as savePainting, run on a worker from saveAndExitHome. It does not log the
     * guide-line event and posts afterVideoSaved instead. The home button starts MainActivity
     * without waiting for this save to finish.
     */
    private void saveAndExit() {
        // -------- 准备保存容器 --------
        Work record = work;
        if (record == null) {
            long now = System.currentTimeMillis();

            File workDir = new File(getFilesDir().getAbsolutePath() + File.separator
                    + "data" + File.separator + now);
            workDir.mkdirs();

            record = new Work();
            record.setTimestamp(now);

            String previewPath = workDir.getAbsolutePath() + File.separator + "preview.png";
            record.setPreview(previewPath);
            record.setThumbnail(previewPath);

            work = record;

            if (maskPicture != null) {
                record.setPic(maskPicture.getCode());
                record.setState(FlagOps.or(record.getState(), 0x2L));

                long maskState = maskPicture.getState();
                maskState = FlagOps.or(maskState, 0x4L);
                maskPicture.setState(maskState);

                maskPicture.setPreview(previewPath);
                DBHelper.maskPictureService.update(maskPicture);
            }

            paintDir = new File(workDir.getAbsolutePath() + File.separator + "paint");
            paintingData.name = paintDir.getPath();
        } else {
            if (paintingData.name == null) {
                paintingData.name = new File(new File(record.getPreview()).getParentFile(), "paint").getPath();
            }
            paintDir = new File(paintingData.name);
        }

        // -------- 保存画面 --------
        paintingCanvas.saveBackground(paintDir);

        Bitmap target = paintingCanvas.getPainting();

        record.setWidth(target.getWidth());
        record.setHeight(target.getHeight());

        File previewFile = new File(record.getPreview());
        BitmapUtils.saveBitmap(target, previewFile);
        BitmapCache.evict(record.getPreview());

        // -------- 保存用户数据 --------
        record.setPaintingData(paintingData.toByteArray().toByteArray());

        long st = record.getState();
        st = FlagOps.andNot(st, 1L << 0);
        record.setState(st);

        record.setUpdateTime(System.currentTimeMillis());
        DBHelper.workService.insertOrUpdate(record);

        paintingCanvas.clearHistory();

        addSendFlag(1 << 7, false);
        addSendFlag(1 << 8, false);

        if (stateFlags.has(1 << 8)) {
            long total = (int) ((System.currentTimeMillis() - resumeTime + elapsedMs) / 1000L);
            EwEventSDK.getInstance().logEvent(this, "progre_completed",
                    MapsKt.mapOf(
                    ParamUtils.pair("time_cost", total)));
        }

        ThreadUtil.runOnMain(() -> afterVideoSaved());
    }

    /**
     * Halves each RGB channel at full alpha to make a darker highlight. Example: (200, 100, 50)
     * becomes (100, 50, 25). Black stays black.
     */
    private void setBackgroundTint(int bgTint) {
        int red = Color.red(bgTint) / 2;
        int blue = Color.blue(bgTint) / 2;
        int green = Color.green(bgTint) / 2;
        tintDrawable.setColor(Color.argb(255, red, green, blue));
    }

    /**
     * Handles the share-selector and background-selector buttons. It returns true for each of its
     * ids even when a guard skips the action, so onClick stops there.
     */
    @RequiresApi(api = 29)
    private boolean onSpecialClick(View view) {
        switch (view.getId()) {
            case R.id.clone:
                // Clone mode needs an applied background (bit 1024). It moves the highlight to
                // clone and shows plain black, while savedBackground keeps the image for the open
                // button.
                if (stateFlags.has(1024) && !cloneMode) {
                    cloneMode = true;
                    cloneButton.setBackground(tintDrawable);
                    openButton.setBackground(null);
                    paintingCanvas.setBackground(Color.BLACK);
                }
                return true;
            case com.drawapp.magicdoodle.R.id.image:
                // Choosing image while playback is selected stops the replay, and
                // updateShareVisibility moves the highlight.
                if (stateFlags.has(1 << 2)) {
                    stateFlags.remove(1 << 2);
                    paintingCanvas.stopDrawing();
                    updateShareVisibility();
                }
                return true;
            case R.id.open:
                if (stateFlags.has(1024) && cloneMode && savedBackground != null) {
                    restoreSavedBackground();
                }
                return true;
            case R.id.speed:
                // The speed control only works while playback is selected.
                if (stateFlags.has(1 << 2)) {
                    cycleSpeed();
                }
                return true;
            case R.id.video:
                // Choosing video selects playback and restarts the replay.
                if (stateFlags.lacks(1 << 2)) {
                    stateFlags.add(1 << 2);
                    updateShareVisibility();
                    paintingCanvas.resume();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles the footer buttons. It returns false only for ids it does not know.
     */
    @RequiresApi(api = 29)
    private boolean onActionClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "delete")));

                AdvDialog.AdvDialogBuilder deleteBuilder = new AdvDialog.AdvDialogBuilder(this);
                deleteBuilder.setTitleResId(R.string.delete);
                deleteBuilder.setContentResId(R.string.confirm_delete_msg);
                deleteBuilder.setPositiveResId(R.string.sure);
                deleteBuilder.setNegativeResId(R.string.cancel);
                deleteBuilder.setListener((dialog, which) -> WorkActivity2.this.onDeleteConfirmed(dialog, which));
                deleteBuilder.show();
                break;
            case R.id.download:
                if (stateFlags.has(1 << 2)) {
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "download_vid")));
                } else {
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "download_pic")));
                }

                // Result 0 means write permission is granted. 1 means a request was made and
                // onRequestPermissionsResult repeats this download when it is granted. 2 means the
                // save failed.
                int permission = PermissionsUtil.checkWritePermission(this);
                switch (permission) {
                    case 0:
                        if (stateFlags.has(1 << 2)) {
                            // Clearing bit 5 makes saveVideo copy to the gallery instead of
                            // opening the share dialog.
                            stateFlags.remove(1 << 5);
                            shareVideo();
                        } else {
                            shareImage(true);
                        }
                        break;
                    case 1:
                        return true;
                    case 2:
                        ToastHelper.showToast(this, R.string.fail_save);
                        break;
                }
                break;
            case com.drawapp.magicdoodle.R.id.home:
                // With an applied background, leaving logs whether the background was kept (not
                // clone mode). In clone mode the painting is saved on a worker first.
                if (stateFlags.has(1024)) {
                    EwEventSDK.getInstance().logEvent(this, "progre_exit", MapsKt.mapOf(ParamUtils.pair("flags", "{\"bg\": " + !cloneMode + "}")));
                    if (cloneMode) {
                        saveAndExitHome();
                    }
                }
                launch(com.ixtafen.magicdoodle.activity.MainActivity.class, false);
                break;
            case R.id.level_list:
                onBackPressed();
                break;
            case R.id.redraw: {
                // In a level, redraw asks first. The dialog text is redraw_msg with the
                // redraw_msg_1 part colored through a span.
                if (stateFlags.has(1 << 3)) {
                    AdvDialog.AdvDialogBuilder redrawBuilder = new AdvDialog.AdvDialogBuilder(this);
                    redrawBuilder.setTitleResId(R.string.redraw_title);
                    String highlight = this.getResources().getString(R.string.redraw_msg_1);
                    String message = this.getResources().getString(R.string.redraw_msg, highlight);
                    SpannableString spannable = new SpannableString(message);
                    int start = message.indexOf(highlight);
                    int end = highlight.length() + start;
                    spannable.setSpan(new ForegroundColorSpan(-9472), start, end, 33);
                    redrawBuilder.setContent(spannable);
                    redrawBuilder.setPositiveResId(R.string.sure);
                    redrawBuilder.setNegativeResId(R.string.cancel);
                    redrawBuilder.setListener((dialog, which) -> WorkActivity2.this.onRedrawConfirmed(dialog, which));
                    redrawBuilder.show();
                    EwEventSDK.getInstance().logEvent(WorkActivity2.this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "replay")));
                } else {
                    EwEventSDK.getInstance().logEvent(WorkActivity2.this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "edit")));
                    // Outside a level this button edits: it stops any replay, switches to edit
                    // mode, restores the guide choice, and restores the saved background if one
                    // was applied.
                    if (stateFlags.has(1 << 2)) {
                        paintingCanvas.stopDrawing();
                    }

                    stateFlags.remove(1 << 0);
                    stateFlags.add(1 << 1);
                    updateToolbarVisibility();
                    updateFooterVisibility();
                    updateShareVisibility();
                    setGuide(guideOn);
                    if (stateFlags.has(1024)) {
                        if (savedBackground != null) {
                            restoreSavedBackground();
                        }
                    }
                }
                return true;
            }
            case R.id.share:
                if (stateFlags.has(1 << 2)) {
                    // Bit 5 makes saveVideo open the share dialog.
                    stateFlags.add(1 << 5);
                    shareVideo();
                    EwEventSDK.getInstance().logEvent(WorkActivity2.this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "share_vid")));
                } else {
                    shareImage(false);
                    EwEventSDK.getInstance().logEvent(WorkActivity2.this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "share_pic")));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Handles the editing toolbar. AppSettings.openedPopup records which popup is up: 0 line type,
     * 1 pen color, 2 background, 3 pen, -1 none. Tapping the button whose popup is marked open
     * only resets the marker instead of opening it again.
     */
    @RequiresApi(api = 29)
    private boolean onToolClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (AppSettings.openedPopup != -1) {
                    AppSettings.openedPopup = -1;
                }

                onBackPressed();
                break;
            case R.id.bg_color:
                if (AppSettings.openedPopup == 2) {
                    AppSettings.openedPopup = -1;
                } else {
                    if (bgPicker == null) {
                        bgPicker = new CropDialog(WorkActivity2.this);
                    }

                    bgPicker.setListener(new CropDialog.CropListener() {
                        public void onResult(int resultCode, Bitmap bitmap) {
                            if (resultCode == -1) {
                                // Scaled to the canvas width with the aspect ratio kept: height =
                                // canvasWidth / bitmapWidth × bitmapHeight. Example: 1000×1500 on
                                // a 720-wide canvas gives 720×1080.
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, WorkActivity2.this.paintingCanvas.getWidth(), (int) ((float) WorkActivity2.this.paintingCanvas.getWidth() * 1.0F / (float) bitmap.getWidth() * (float) bitmap.getHeight()), true);
                                WorkActivity2.this.paintingCanvas.setGalleryBackground(scaled);
                                // Message 2 snapshots the new background. Both outcomes send 5
                                // to flip canInteract back.
                                WorkActivity2.this.uiHandler.sendEmptyMessageDelayed(2, 50L);
                                WorkActivity2.this.uiHandler.sendEmptyMessageDelayed(5, 50L);
                            } else {
                                WorkActivity2.this.uiHandler.sendEmptyMessageDelayed(5, 50L);
                            }

                        }
                    });
                    WorkActivity2.this.toolPopup.showBgImagePopup(WorkActivity2.this.findViewById(R.id.tool_bar), WorkActivity2.this.paintingCanvas, WorkActivity2.this.findViewById(R.id.bg_color), WorkActivity2.this.paintingCanvas.getCurBg());
                    AppSettings.openedPopup = 2;
                }
                break;
            case R.id.done:
                if (AppSettings.openedPopup != -1) {
                    AppSettings.openedPopup = -1;
                }

                // With strokes and unsaved history (canRedo), done saves and comes back through
                // afterSaveAction. Otherwise it switches straight to the finished view with
                // playback. With no strokes it does nothing.
                paintingCanvas.resetTransform();
                if (paintingData.actions.size() > 0) {
                    if (paintingCanvas.canRedo()) {
                        WorkActivity2.this.savePaintingAsync(true);
                    } else {
                        stateFlags.remove(1 << 1);
                        stateFlags.add(1 << 0);
                        stateFlags.add(1 << 2);
                        paintingCanvas.resume();
                        updateToolbarVisibility();
                        updateShareVisibility();
                        updateFooterVisibility();
                    }
                    return true;
                }
                break;
            case R.id.pen:
                if (AppSettings.openedPopup == 3) {
                    AppSettings.openedPopup = -1;
                } else {
                    WorkActivity2.this.toolPopup.showBrushPopupWithArrow(WorkActivity2.this.findViewById(R.id.tool_bar), paintingCanvas.getBrushEnum(), WorkActivity2.this.findViewById(R.id.pen));
                    AppSettings.openedPopup = 3;
                }
                break;
            case R.id.pen_color:
                if (AppSettings.openedPopup == 1) {
                    AppSettings.openedPopup = -1;
                } else {
                    // While random color is on, 0 is passed to the popup instead of the brush
                    // color.
                    int color;
                    if (paintingCanvas.isRandomColor()) {
                        color = 0;
                    } else {
                        color = paintingCanvas.getBrushColor();
                    }

                    toolPopup.showFgColorPopupWithArrow(WorkActivity2.this.findViewById(R.id.tool_bar), color, WorkActivity2.this.findViewById(R.id.pen_color));
                    AppSettings.openedPopup = 1;
                }
                break;
            case R.id.play:
                if (AppSettings.openedPopup != -1) {
                    AppSettings.openedPopup = -1;
                }

                paintingCanvas.resetTransform();
                // Play is a preview: it clears both edit and finished bits. onBackPressed's last
                // branch then returns to editing.
                if (paintingData.actions.size() > 0) {
                    stateFlags.remove(1 << 1);
                    stateFlags.remove(1 << 0);
                    stateFlags.add(1 << 2);
                    paintingCanvas.resume();
                    updateToolbarVisibility();
                    updateShareVisibility();
                    updateFooterVisibility();
                    setGuide(false);
                    EwEventSDK.getInstance().logEvent(WorkActivity2.this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "preview")));
                }
                break;
            case R.id.replay:
                if (AppSettings.openedPopup != -1) {
                    AppSettings.openedPopup = -1;
                }

                if (paintingData.actions.size() > 0) {
                    // Clears the canvas only when it has strokes, and logs clear_canvas.
                    paintingCanvas.resetAll();
                    EwEventSDK.getInstance().logEvent(WorkActivity2.this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "clear_canvas")));
                }
                break;
            case R.id.shape:
                if (AppSettings.openedPopup == 0) {
                    AppSettings.openedPopup = -1;
                } else {
                    WorkActivity2.this.toolPopup.showLinesPopupWithSwitch(WorkActivity2.this.findViewById(R.id.tool_bar), paintingCanvas.getBrushType(), WorkActivity2.this.paintingCanvas, WorkActivity2.this.uiHandler, WorkActivity2.this.findViewById(R.id.shape));
                    AppSettings.openedPopup = 0;
                }
                break;
            case R.id.undo:
                if (AppSettings.openedPopup != -1) {
                    AppSettings.openedPopup = -1;
                }

                // Undo runs only when canRedo reports true.
                if (paintingCanvas.canRedo()) {
                    paintingCanvas.undo();
                    EwEventSDK.getInstance().logEvent(WorkActivity2.this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "undo")));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void readIntentExtras() {
        // The picture id is read only when received flag 64 is set. No work id means a new
        // painting; bit 9 then hides the back button in the finished view. Flag 32 allows loading
        // old-style files.
        Long pictureId = hasReceivedFlag(64) ? getReceivedLong("pId") : null;
        MaskPicture mask = pictureId != null ? DBHelper.getMaskPictureService().load(pictureId) : null;
        Long workId = getReceivedLong("wId");

        if (workId == null) {
            stateFlags.add(1 << 9);
        }

        openPainting(mask, workId, hasReceivedFlag(32));
    }

    /**
     * Shows the loading dialog, which applyLoadedWork dismisses, then loads on a worker. For a
     * level it looks up an earlier work by picture code and sizes the canvas with room for the
     * header and footer. A new attempt uses the mask's size and an existing work uses its saved
     * size.
     */
    private void openPainting(final MaskPicture mask, final Long workId,
                             final boolean allowLegacy) {
        Work existing = null;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setMessage(getString(R.string.save_painting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (mask != null) {
            existing = DBHelper.getWorkService().loadByPicture(mask.getCode());
            int headerHeight = getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
            int footerHeight = getResources().getDimensionPixelSize(R.dimen.dimen_70dp);
            if (existing == null) {
                paintingCanvas.setChildSize(mask.getWidth(), mask.getHeight(), headerHeight, footerHeight, false);
            } else {
                paintingCanvas.setChildSize(existing.getWidth(), existing.getHeight(), headerHeight, footerHeight, true);
            }

            // Drops the first and last four characters of the mask path: "abc/level7.png" gives
            // "level7". The path must be at least eight characters long, or substring throws.
            String sceneId = mask.getMask().substring(4, mask.getMask().length() - 4);
            EwEventSDK.getInstance().addDefaultEventParameters(this, "scene_id", sceneId);
            EwEventSDK.getInstance().addDefaultEventParameters(this, "pos", mask.getOrder());
            stateFlags.add(1 << 3);
            // maskPicture is only replaced later by loadPaintingAsync, so this relayout runs only
            // when a picture was already loaded on this screen.
            if (maskPicture != null) {
                paintingCanvas.relayout();
                paintingCanvas.reset();
            }
        }

        final Work finalExisting = existing;
        TaskDispatcher.execute(() -> loadPaintingAsync(finalExisting, workId, allowLegacy, mask), Priority.RUN_NOW);
    }

    /**
     * The stored positions index AppSettings.brushTypes and brushes and must stay within them.
     */
    private void restorePrefs() {
        // The same prefs file and keys that savePrefs writes, with 0 as the default for a first
        // run.
        SharedPreferences prefs = getSharedPreferences("WorkActivity2", MODE_PRIVATE);
        AppSettings.brushTypePosition = prefs.getInt("Position", 0);
        AppSettings.penPosition = prefs.getInt("PenPosition", 0);
        paintingCanvas.setBrushType(AppSettings.brushTypes[AppSettings.brushTypePosition]);
        paintingCanvas.setBrush(AppSettings.brushes[AppSettings.penPosition]);
    }

    @RequiresApi(api = 29)
    private void saveAndExitHome() {
        TaskDispatcher.execute(new Runnable() {
            public void run() {
                WorkActivity2.this.saveAndExit();
            }
        }, Priority.RUN_NOW);
    }

    /**
     * Shows the save dialog on the main thread and runs savePainting on the dispatcher. The
     * follow-up posted by savePainting dismisses the dialog.
     */
    @RequiresApi(api = 29)
    private void savePaintingAsync(final boolean exitAfterSave) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setMessage(getString(R.string.save_painting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        TaskDispatcher.execute(new Runnable() {
            public void run() {
                WorkActivity2.this.savePainting(exitAfterSave);
            }
        }, Priority.RUN_NOW);
    }

    /**
     * Renders built-in background index (1 to 11), scales it to the canvas width keeping its
     * aspect ratio, and applies it. Message 2 then snapshots the result 50 ms later.
     */
    private void applyBackground(int index) {
        Bitmap source = drawableToBitmap(this, backgroundResIds[index]);
        Bitmap scaled = Bitmap.createScaledBitmap(source, paintingCanvas.getWidth(), (int) ((float) this.paintingCanvas.getWidth() * 1.0F / (float) source.getWidth() * (float) source.getHeight()), true);
        paintingCanvas.setBuiltinBackground(scaled, index);
        uiHandler.sendEmptyMessageDelayed(2, 50L);
    }

    /**
     * Leaves clone mode, moves the highlight back to open, and puts the snapshot back on the
     * canvas.
     */
    private void restoreSavedBackground() {
        cloneMode = false;
        openButton.setBackground(tintDrawable);
        cloneButton.setBackground(null);
        paintingCanvas.setBackgroundBitmap(savedBackground);
    }

    /**
     * The selector shows only outside edit mode and while no export runs (bits 1 and 7 both
     * clear). This method only ever sets bgSelector to visible in that branch; hiding it when bit
     * 1024 is clear is left to updateFooterVisibility and finishVideo.
     */
    private void updateShareVisibility() {
        if (!stateFlags.has(1 << 1) && !stateFlags.has(1 << 7)) {
            shareSelector.setVisibility(View.VISIBLE);
            if (stateFlags.has(1024)) {
                bgSelector.setVisibility(View.VISIBLE);
            }

            boolean videoMode = stateFlags.has(1 << 2);
            // Image mode always highlights the image button and hides the replay controls; video
            // mode swaps the highlight only when it sits on the image button.
            if (!videoMode || videoButton.getBackground() == null) {
                if (!videoMode) {
                    imageButton.setBackground(tintDrawable);
                    videoButton.setBackground(null);
                    speedView.setVisibility(View.INVISIBLE);
                    playProgress.setVisibility(View.INVISIBLE);
                    return;
                }
                videoButton.setBackground(tintDrawable);
                imageButton.setBackground(null);
            }
            speedView.setVisibility(View.VISIBLE);
            playProgress.setVisibility(View.VISIBLE);
        } else {
            shareSelector.setVisibility(View.GONE);
            speedView.setVisibility(View.GONE);
            playProgress.setVisibility(View.GONE);
            bgSelector.setVisibility(View.GONE);
        }

    }

    /**
     * The footer shows only in the finished view (bit 0 set and bit 1 clear), with the guide
     * hidden. Back is hidden there for new paintings (bit 9) and levels (bit 3). Any other mode
     * restores the guide choice.
     */
    private void updateFooterVisibility() {
        if (stateFlags.lacks(1 << 1) && stateFlags.has(1 << 0)) {
            shareFooter.setVisibility(View.VISIBLE);
            homeView.setVisibility(View.VISIBLE);
            if (!stateFlags.has(1 << 9) && !stateFlags.has(1 << 3)) {
                backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.INVISIBLE);
            }

            if (stateFlags.has(1024)) {
                bgSelector.setVisibility(View.VISIBLE);
            } else {
                bgSelector.setVisibility(View.GONE);
            }

            this.setGuide(false);
        } else {
            shareFooter.setVisibility(View.GONE);
            homeView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            this.setGuide(guideOn);
        }

    }

    /**
     * Shows the toolbar, menu and done button only while editing. Levels also show or hide the
     * title with it. It ends by refreshing the enabled state of the history buttons.
     */
    private void updateToolbarVisibility() {
        boolean isLevel = stateFlags.has(1 << 3);
        if (stateFlags.has(1 << 1)) {
            toolBar.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            if (isLevel) {
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            toolBar.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            if (isLevel) {
                titleView.setVisibility(View.GONE);
            }
        }

        onHistoryChanged();
    }

    /**
     * Posted to the canvas so it runs after pending layout. The brush type position is read when
     * the Runnable runs, not when it is posted.
     */
    private void setGuide(final boolean show) {
        paintingCanvas.post(new Runnable() {
            public void run() {
                WorkActivity2.this.paintingCanvas.setGuideView(show, AppSettings.brushTypePosition);
            }
        });
    }

    /**
     * commit writes to disk before returning, so the choice is stored even if the screen is killed
     * right after.
     */
    private void savePrefs() {
        SharedPreferences.Editor edit = getSharedPreferences("WorkActivity2", MODE_PRIVATE).edit();
        edit.putInt("Position", AppSettings.brushTypePosition);
        edit.putInt("PenPosition", AppSettings.penPosition);
        edit.commit();
    }

    @Override
    public void onProgress(int progress) {
        playProgress.setProgress(progress);
    }

    @Override
    public void onTouchIgnored() {
    }

    @Override
    public void onRunningChanged(boolean hasDrawing) {
    }

    @Override
    public int getMode() {
        // 2 while editing, 0 in any other mode.
        return stateFlags.has(1 << 1) ? 2 : 0;
    }

    @Override
    public void onHistoryChanged() {
        // With no strokes, done, undo and replay are dimmed to image alpha 120 of 255 and
        // disabled. They are re-enabled only while done is still disabled, so repeated calls with
        // strokes change nothing.
        if (paintingData.actions.isEmpty()) {
            doneButton.setAlpha(120);
            doneButton.setEnabled(false);
            undoButton.setAlpha(120);
            undoButton.setEnabled(false);
            replayButton.setAlpha(120);
            replayButton.setEnabled(false);
        } else if (!doneButton.isEnabled()) {
            doneButton.setAlpha(255);
            doneButton.setEnabled(true);
            undoButton.setAlpha(255);
            undoButton.setEnabled(true);
            replayButton.setAlpha(255);
            replayButton.setEnabled(true);
        }

    }

    /**
     * Receives choices from the tool popups, dispatched by item type: line types, brushes, palette
     * colors, Integer 0 (random color), Integer 2 (custom picker), or any other Integer (a
     * background, only when received flag 64 is absent). A locked entry has its position's bit set
     * in the matching MyApplication state; it shows a rewarded video and parks the choice. Every
     * path closes the popups at the end.
     */
    @Override
    public void onItemClick(Object item, int position, View view, Object... extras) {
        if (item instanceof BrushTypeEnum) {
            if (MyApplication.lineState.hasFlag(1 << position)) {
                // When the video can be shown, this screen listens for the reward and keeps the
                // choice. Otherwise a "loading" toast appears, but only once the user has
                // authorized.
                if (RewardVideo.SWITCH_LINE.showVideo(this)) {
                    AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                    pendingItem = item;
                    pendingIndex = position;
                } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isAuthorized()) {
                    ToastHelper.showToast(this, R.string.ad_loading);
                }
            } else {
                paintingCanvas.setBrushType((BrushTypeEnum) item);
                setGuide(guideOn);
                AppSettings.brushTypePosition = position;
                savePrefs();
            }

            if (AppSettings.openedPopup != -1) {
                AppSettings.openedPopup = -1;
            }
        } else if (item instanceof BrushEnums) {
            if (MyApplication.brushState.hasFlag(1 << position)) {
                if (RewardVideo.SWITCH_BRUSH.showVideo(this)) {
                    AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                    pendingItem = item;
                    pendingIndex = position;
                } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isAuthorized()) {
                    ToastHelper.showToast(this, R.string.ad_loading);
                }
            } else {
                paintingCanvas.setBrush((BrushEnums) item);
                AppSettings.penPosition = position;
                savePrefs();
            }

            if (AppSettings.openedPopup != -1) {
                AppSettings.openedPopup = -1;
            }
        } else if (item instanceof com.ixtafen.magicdoodle.database.model.Color) {
            com.ixtafen.magicdoodle.database.model.Color color = (com.ixtafen.magicdoodle.database.model.Color) item;
            paintingCanvas.setBrushColor(color.getColor());
            // Palette positions are stored one higher, because brush color position 0 means random
            // color (see the random branch).
            paintingCanvas.setBrushColorPosition(position + 1);
            Drawable background = this.penColorButton.getBackground();
            if (background instanceof CircleDrawable) {
                ((CircleDrawable) background).setColor(color.getColor());
            } else {
                CircleDrawable circle = new CircleDrawable();
                circle.setColor(color.getColor());
                this.penColorButton.setBackground(circle);
            }

            if (AppSettings.openedPopup != -1) {
                AppSettings.openedPopup = -1;
            }
        } else if (item.equals(0)) {
            if (!paintingCanvas.isRandomColor()) {
                penColorButton.setBackgroundResource(R.drawable.color_suiji);
            }

            paintingCanvas.setRandomColor();
            paintingCanvas.setBrushColorPosition(0);
            if (AppSettings.openedPopup != -1) {
                AppSettings.openedPopup = -1;
            }
        } else if (item.equals(2)) {
            int currentColor;
            if (paintingCanvas.isRandomColor()) {
                currentColor = -65536;
            } else {
                currentColor = paintingCanvas.getBrushColor();
            }

            (new ColorPickerDialog(this, paintingData.indices, currentColor, this)).show();
            paintingCanvas.setBrushColorPosition(position);
            pendingIndex = position;
            if (AppSettings.openedPopup != -1) {
                AppSettings.openedPopup = -1;
            }
        } else if (!hasReceivedFlag(64) && item instanceof Integer) {
            if (MyApplication.backgroundState.hasFlag(1 << position)) {
                if (RewardVideo.UNLOCK_BG.showVideo(this)) {
                    AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                    pendingItem = item;
                    pendingIndex = position;
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "unlock_bg")));
                } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isAuthorized()) {
                    ToastHelper.showToast(this, R.string.ad_loading);
                }
            } else {
                // Position 0 is the photo entry. Message 5 marks a pick as under way before the
                // picker or permission request starts.
                if (position > 0) {
                    applyBackground(position);
                } else {
                    uiHandler.sendEmptyMessageDelayed(5, 50L);
                    WorkActivity2.this.pickBackgroundImage();
                }

                paintingCanvas.setCurBg(position);
            }

            if (AppSettings.openedPopup != -1) {
                AppSettings.openedPopup = -1;
            }
        }

        toolPopup.dismissPopups();
    }

    /**
     * Called by the color picker. isChecked means the color is locked behind a reward video.
     * Otherwise the color is applied at once, moved to the front of the recent colors, and shown
     * on the pen-color button.
     */
    @Override
    public void onItemChecked(int color, boolean isChecked) {
        if (isChecked) {
            if (RewardVideo.SWITCH_COLOR.showVideo(this)) {
                AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                pendingItem = color;
            } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).isAuthorized()) {
                ToastHelper.showToast(this, R.string.ad_loading);
            }
        } else {
            recordRecentColor(color);
            paintingCanvas.setBrushColor(color);

            Drawable bg = this.penColorButton.getBackground();
            if (bg instanceof CircleDrawable) {
                ((CircleDrawable) bg).setColor(color);
            } else {
                CircleDrawable newBg = new CircleDrawable();
                newBg.setColor(color);
                this.penColorButton.setBackground(newBg);
            }
        }
    }

    /**
     * Applies the choice parked by onItemClick or onItemChecked. Only a rewarded video counts;
     * anything else leaves the listener and the parked choice in place. An Integer is read as a
     * color when received flag 64 is set or the position is 12 or more, past the last background
     * index, and as a background otherwise.
     */
    @Override
    public void onAdReward(AdType type, boolean rewarded) {
        if (rewarded && type == AdType.VIDEO) {
            AdManager.INSTANCE.getAdStateNotifier().removeListener(this);
            Object item = pendingItem;
            int position = pendingIndex;
            if (item instanceof BrushTypeEnum) {
                RewardVideo.SWITCH_LINE.getReward();
                // Clearing the position's bit unlocks the item, so later clicks apply it directly.
                MyApplication.lineState.removeFlag(1 << position);
                paintingCanvas.setBrushType((BrushTypeEnum) item);
            } else if (item instanceof BrushEnums) {
                RewardVideo.SWITCH_BRUSH.getReward();
                MyApplication.brushState.removeFlag(1 << position);
                paintingCanvas.setBrush((BrushEnums) item);
            } else if (item instanceof Integer) {
                if (hasReceivedFlag(64) || position >= 12) {
                    RewardVideo.SWITCH_COLOR.getReward();
                    final int col = (Integer) item;
                    recordRecentColor(col);
                    paintingCanvas.setBrushColor(col);
                    // Color and recent-colors state are updated here. Only the pen button update
                    // is posted to the main thread.
                    ThreadUtil.runOnMain(() -> applyUnlockedColor(col));
                    return;
                }

                RewardVideo.UNLOCK_BG.getReward();
                MyApplication.backgroundState.removeFlag(1 << position);
                applyBackground(position);
                paintingCanvas.setCurBg(position);
            }
        }
    }

    /**
     * Opens the system document picker for an image with request code 10086, which
     * onActivityResult handles, and shows the crop dialog. If permission has to be requested, the
     * request result arrives in onRequestPermissionsResult.
     */
    public void pickBackgroundImage() {
        int permission = PermissionsUtil.checkReadPermission(this);
        if (permission == 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
            safedk_ComponentActivity_startActivityForResult(this, intent, 10086);
            bgPicker.show();
        } else if (permission == 1) {
            permissionPending = true;
        } else if (permission == 2) {
            ToastHelper.showToast(this, R.string.fail_SD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent resultData) {
        // A cancelled or failed pick closes the crop dialog. super is not called for results that
        // are not OK.
        if (resultCode != RESULT_OK) {
            if (requestCode == 10086 && this.bgPicker != null) {
                this.bgPicker.closeDialog();
            }
            return;
        }

        if (requestCode == 10086 && resultCode == RESULT_OK) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }

            progressDialog.setMessage(getString(R.string.load_bg_img));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Decodes the chosen image off the main thread, limited to the display size, and gives
            // it to the crop dialog with the canvas aspect ratio height/width (for example
            // 1280/720 ≈ 1.78). Message 6 or 7 closes the loading dialog.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Objects.requireNonNull(resultData);
                    Uri uri = resultData.getData();

                    Point display = new Point();
                    getWindow().getWindowManager().getDefaultDisplay().getSize(display);

                    Bitmap loaded = BitmapUtils.loadBitmap(WorkActivity2.this, uri, display.x, display.y);
                    if (loaded == null) {
                        if (bgPicker != null) {
                            uiHandler.sendEmptyMessageDelayed(7, 50L);
                        }
                        return;
                    }

                    if (bgPicker != null) {
                        bgPicker.setCropPicture(loaded, true, paintingCanvas.canvasHeight * 1F / paintingCanvas.canvasWidth);
                        uiHandler.sendEmptyMessageDelayed(6, 50L);
                    }
                }
            }).start();
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    @RequiresApi(api = 29)
    public void onBackPressed() {
        // In edit mode with unsaved history, back saves first and re-enters here through
        // afterSaveAction(false). With nothing unsaved, a new or empty painting closes the screen,
        // while a loaded work with strokes goes to the finished view.
        if (stateFlags.has(1 << 1)) {
            if (paintingCanvas.canRedo()) {
                paintingCanvas.resetTransform();
                savePaintingAsync(false);
            } else {
                if (!stateFlags.has(1 << 4) || paintingData.actions.size() <= 0) {
                    super.onBackPressed();
                    return;
                }

                stateFlags.remove(1 << 1);
                stateFlags.add(1 << 0);
                if (stateFlags.has(1 << 2)) {
                    paintingCanvas.resume();
                }

                updateToolbarVisibility();
                updateShareVisibility();
                updateFooterVisibility();
            }
        } else if (stateFlags.has(1 << 0)) {
            // From the finished view, back cancels a running export and leaves. Clearing
            // videoExporter makes any late callbacks return early.
            if (videoExporter != null) {
                videoExporter.setCancelled(true);
            }
            videoExporter = null;
            super.onBackPressed();
        } else {
            // From the play preview (neither bit 0 nor bit 1 set), back returns to editing with
            // the replay stopped, the guide choice back, and the saved background restored.
            stateFlags.add(1 << 1);

            if (stateFlags.has(1 << 2)) {
                paintingCanvas.stopDrawing();
            }

            updateToolbarVisibility();
            updateShareVisibility();
            setGuide(guideOn);
            if (stateFlags.has(1024)) {
                if (savedBackground != null) {
                    restoreSavedBackground();
                }
            }
        }
    }

    @Override
    @RequiresApi(api = 29)
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Toolbar ids are tried first, then the selector ids, then the footer ids. Each handler
        // returns false only for ids it does not handle.
        if (onToolClick(v)) {
            return;
        }
        if (onSpecialClick(v)) {
            return;
        }

        onActionClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work2);

        // The canvas and its listener must be set before restorePrefs and setGuide use them.
        // readIntentExtras sets bit 3 before the bind* methods read it. applyLoadedWork is posted
        // from a worker, so it reaches the main thread only after onCreate has bound the views.
        paintingCanvas = (PaintingCanvas2) findViewById(R.id.painting_canvas);
        paintingCanvas.setListener(this);
        restorePrefs();
        setGuide(true);
        readIntentExtras();
        bindToolViews();
        bindShareViews();
        bindFooterViews();
    }

    @Override
    protected void onDestroy() {
        // Stops reward callbacks, frees the canvas bitmaps, removes the level event parameters,
        // and cancels a running export.
        AdManager.INSTANCE.getAdStateNotifier().removeListener(this);
        paintingCanvas.recycleAll();
        EwEventSDK.getInstance().removeDefaultEventParameters(this, "scene_id");
        EwEventSDK.getInstance().removeDefaultEventParameters(this, "pos");
        if (videoExporter != null) {
            videoExporter.setCancelled(true);
        }
        videoExporter = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last resume to the stored play time. onResume then restarts the
        // clock.
        elapsedMs += System.currentTimeMillis() - resumeTime;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        int consent;
        // While canInteract is false, the result answers the read request from
        // pickBackgroundImage. 1 opens the crop dialog and the picker. 2 sends message 5 to end
        // the pick and shows a failure toast.
        if (!canInteract) {
            consent = PermissionsUtil.getResult(requestCode, grantResults);
            if (consent == 1) {
                this.bgPicker.show();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                safedk_ComponentActivity_startActivityForResult(this, intent, 10086);
            } else if (consent == 2) {
                this.uiHandler.sendEmptyMessageDelayed(5, 50L);
                ToastHelper.showToast(this, R.string.fail_SD);
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (canInteract && !permissionPending) {
            consent = PermissionsUtil.getResult(requestCode, grantResults);
            if (consent == 1) {
                if (stateFlags.has(1 << 2)) {
                    stateFlags.remove(1 << 5);
                    this.shareVideo();
                } else {
                    this.shareImage(true);
                }
            } else if (consent != 2 && consent != 3) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                ToastHelper.showToast(this, R.string.fail_save);
            }


        }
        if (permissionPending) {
            permissionPending = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Logs a marker line and then starts the activity for a result. A null intent is ignored.
     */
    public static void safedk_ComponentActivity_startActivityForResult(ComponentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
