/*
 * Hosts the coloring screen: it loads one ColoringPicture and any saved Work for it, restores the
 * recorded brush actions onto a ColoringCanvas, and saves them back as a Work with a preview
 * image. Loading spans threads. showLoadingAndLoad queries the database, applyPicture decodes the
 * mask off the main thread (or downloads it and continues in onResult), and postRestore hands off
 * through coloringCanvas.post to applyPainting, which sets up the tools. An IntFlags field chooses
 * between the editing toolbars and the finished view with its filter strip and share footer.
 * Reward videos and purchases unlock locked colors and filters through pendingValue and
 * pendingIndex.
 */
package com.ixtafen.magicdoodle.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drawapp.magicdoodle.R;
import com.ixtafen.ad.base.AdManager;
import com.ixtafen.ad.base.AdType;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.billing.BillingItem;
import com.ixtafen.billing.BillingListener;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.BitmapCache;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.magicdoodle.Coloring.view.BurshSizeView;
import com.ixtafen.magicdoodle.Coloring.view.ColoringCanvas;
import com.ixtafen.magicdoodle.Coloring.view.FilterTypeEnum;
import com.ixtafen.magicdoodle.Coloring.view.ScaleChildFrameLayout;
import com.ixtafen.magicdoodle.Coloring.view.progressSeekbar;
import com.ixtafen.magicdoodle.MyApplication;
import com.ixtafen.magicdoodle.activity.base.BaseActivity;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.TrackData;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.ColoringPicture;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.magicdoodle.helper.Interstitial;
import com.ixtafen.magicdoodle.helper.RewardVideo;
import com.ixtafen.magicdoodle.recycler_view.adapter.FilterAdapter;
import com.ixtafen.magicdoodle.recycler_view.adapter.PureColorAdapter;
import com.ixtafen.magicdoodle.recycler_view.adapter.TextureColorAdapter;
import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BitmapUtils;
import com.ixtafen.magicdoodle.utils.FileStorageUtils;
import com.ixtafen.magicdoodle.utils.PreferenceUtils;
import com.ixtafen.magicdoodle.utils.ToastHelper;
import com.ixtafen.magicdoodle.widget.Commodity;
import com.ixtafen.magicdoodle.widget.ProgressBar;
import com.ixtafen.notifier.ValueListener;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.shared_preferences.SpFacade;
import com.ixtafen.util.BitmapFileUtil;
import com.ixtafen.util.EventParams;
import com.ixtafen.util.GalleryUtil;
import com.ixtafen.util.PermissionsUtil;
import com.ixtafen.util.ThreadUtil;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.dialog.ColorPickerDialog;
import app.export.PaintingExporter;
import app.flags.FlagOps;
import app.flags.IntFlags;
import app.device.AppSettings;
import app.device.DeviceEnv;
import app.listener.OnResultListener;
import app.listener.OnItemCheckedListener;
import app.adapter.ItemClickListener;
import app.ui.drawable.RoundRectDrawable;
import dialog.AdvDialog;
import dialog.ShareDialog;
import ui.dialog.LoadingDialog;
import ui.dialog.PremiumDialogBuilder;
import popup.ResetDialog;
import listener.AdStateListener;
import task.TaskDispatcher;
import premium.PremiumManager;
import purchase.PurchaseCallback;
import kotlin.TuplesKt;
import kotlin.Unit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kotlin.collections.MapsKt;

/**
 * 涂色界面
 */
public class ColoringActivity extends BaseActivity
        implements View.OnClickListener
        , ItemClickListener<Object>
        , ValueListener<Boolean>
        , OnItemCheckedListener
        , ColoringCanvas.CanvasListener
        , AdStateListener
        , com.ixtafen.magicdoodle.Coloring.view.progressSeekbar.OnProgressChangedListener
        , OnResultListener
        , PurchaseCallback
        , BillingListener {

    /**
     * Picture being colored. It stays null until applyPicture runs. Most event logs build their
     * scene_id from its mask string, so those paths expect it to be set.
     */
    private ColoringPicture picture = null;
    /**
     * Starts with black, an empty recent-color array and an empty action list. applyPicture
     * replaces it with the decoded data of a saved Work, and the same actions list is handed to
     * the canvas through setPainting.
     */
    private TrackData trackData = new TrackData(Color.BLACK, new int[0], new ArrayList<BrushRecord>());
    /**
     * Saved Work for the current picture, or null when none exists yet. saveWork creates it on
     * first save; discard and reset delete it and null it.
     */
    private Work work = null;

    /**
     * Keys for the picture id and work id longs read through getReceivedLong in loadPictureArgs.
     */
    private static final String EXTRA_CACHE = "cId";
    private static final String EXTRA_WORK = "wId";

    /**
     * Screen-state bits. 2 shows the editing toolbars. 1 with 2 cleared shows the finished view. 4
     * highlights the video button and allows speed changes. 8 is set when a saved work is
     * replayed. 256 makes saveWork log completion. 128 is added when no work id was passed.
     */
    private final IntFlags flags = new IntFlags();
    /**
     * Set on each resume. onPause adds the time since then to elapsedTime, and saveWork uses both
     * for the draw-time record and the completion time.
     */
    private long resumeTime = 0;

    /**
     * What a successful reward video unlocks: an Integer color from onItemChecked or a
     * FilterTypeEnum from onItemClick. onAdClosed reads it by type.
     */
    private Object pendingValue = null;
    /**
     * Filter position waiting for a reward, also reused as the last chosen filter. The next button
     * logs it and then zeroes it, so a value of 0 skips that log.
     */
    private int pendingIndex = 0;
    private long elapsedTime;
    /**
     * Created lazily in showLoadingAndLoad; dismissed once the line art is set, or when loading
     * fails or is cancelled.
     */
    LoadingDialog loadingDialog;
    /**
     * Created on the first save and reused. onSaveFinished dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Captured after layout in updateCanvasSize; its width and height are set in place to the
     * square canvas side.
     */
    FrameLayout.LayoutParams canvasParams;

    /**
     * Finds the playback controls and routes their clicks through onClick. The shared rounded
     * background starts on the video button, and its tint starts from black, which
     * updateHeaderTint keeps black.
     */
    private void initShareViews() {
        shareSelector = findViewById(R.id.share_selector);
        playProgress = findViewById(R.id.play_progress);
        videoView = findViewById(R.id.video);
        imageButton = findViewById(com.drawapp.magicdoodle.R.id.image);
        speedView = findViewById(R.id.speed);
        videoView.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        speedView.setOnClickListener(this);
        updateHeaderTint(Color.BLACK);
        videoView.setBackground(roundRectDrawable);
    }

    /**
     * Wires the finished-view footer. Filter clicks are forwarded to this activity's generic
     * onItemClick, so filters share one dispatcher with color items and reach its FilterTypeEnum
     * branch.
     */
    private void initFooterViews() {
        shareFooter = findViewById(R.id.share_footer);
        backView = findViewById(R.id.back);
        homeView = findViewById(com.drawapp.magicdoodle.R.id.home);

        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.redraw).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);

        backView.setOnClickListener(this);
        homeView.setOnClickListener(this);
        videoText = findViewById(R.id.video_text);
        videoProgress = findViewById(R.id.video_progress);
        filterRecycler = findViewById(R.id.filter_recycle_view);

        filterAdapter = new FilterAdapter(this);
        // The adapter expects a FilterTypeEnum-typed listener, while the activity implements
        // ItemClickListener<Object>. This wrapper bridges the two types.
        filterAdapter.setItemClickListener(new ItemClickListener<FilterTypeEnum>() {
            @Override
            public void onItemClick(FilterTypeEnum it, int i, View view, Object... objects) {
                ColoringActivity.this.onItemClick(it, i, view, objects);
            }
        });

        // A single-row horizontal grid makes the filter list one scrolling strip.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

        filterRecycler.setLayoutManager(manager);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Looks up the editing toolbar, style selectors and color lists, and routes every tool button
     * to onClick. The switcher's in/out animations play whenever applyPainting or a style change
     * calls showNext.
     */
    private void initToolbarViews() {
        doneButton = findViewById(R.id.done);
        nextButton = findViewById(R.id.next);
        lastButton = findViewById(R.id.last);
        seekbar = findViewById(R.id.seekbar);
        seekbar.setOnProgressChangedListener(this);

        headerLayout = findViewById(R.id.header);
        playLayout = findViewById(R.id.play_view);

        penButton = findViewById(R.id.pen);
        selectModeLayout = findViewById(R.id.select_mode);
        brushPureColorSelector = findViewById(R.id.select_brush_pure_color);

        brushTextureSelector = findViewById(R.id.select_brush_texture);
        coloringPureColorSelector = findViewById(R.id.select_coloring_pure_color);
        coloringTextureSelector = findViewById(R.id.select_coloring_texture);
        freePaintButton = findViewById(R.id.free_paint);

        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.redo).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
        paintBucket = findViewById(R.id.paint_bucket);
        selectStyleButton = findViewById(R.id.select_style);

        doneButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        paintBucket.setOnClickListener(this);
        penButton.setOnClickListener(this);
        selectStyleButton.setOnClickListener(this);
        brushPureColorSelector.setOnClickListener(this);
        brushTextureSelector.setOnClickListener(this);
        coloringPureColorSelector.setOnClickListener(this);
        coloringTextureSelector.setOnClickListener(this);
        freePaintButton.setOnClickListener(this);

        toolBarTop = findViewById(R.id.t_tool_bar);
        toolBarBottom = findViewById(R.id.b_tool_bar);
        toolsSwitcher = findViewById(R.id.tools);

        brushSizeTip = findViewById(R.id.brush_sizt_tip);

        pureRecycler = findViewById(R.id.pure_recycle_view);
        pureColorAdapter = new PureColorAdapter(this, this);
        // Each RecyclerView needs its own layout manager instance; a second one is built for the
        // texture list below.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        pureRecycler.setLayoutManager(manager);
        pureRecycler.setAdapter(pureColorAdapter);

        textureRecycler = findViewById(R.id.texture_recycle_view);
        textureColorAdapter = new TextureColorAdapter(this, this);
        StaggeredGridLayoutManager manager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        textureRecycler.setLayoutManager(manager1);
        textureRecycler.setAdapter(textureColorAdapter);

        toolsSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_in));
        toolsSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_out));
    }

    private ScaleChildFrameLayout scaleLayout;
    private ConstraintLayout headerLayout;
    private ConstraintLayout playLayout;
    private ValueAnimator toolbarAnimator;
    private ColoringCanvas coloringCanvas;
    private ProgressBar playProgress;
    private View videoView;
    private View imageButton;
    private ImageView speedView;
    private TextView videoText;
    private ProgressBar videoProgress;
    private View shareSelector;
    private ImageView backView;
    private ImageView homeView;
    private RecyclerView filterRecycler;
    private FilterAdapter filterAdapter;
    private View shareFooter;
    private ValueAnimator footerAnimator;
    private AppCompatImageView paintBucket;
    private AppCompatImageView penButton;
    private LinearLayout selectModeLayout;
    private LinearLayout brushPureColorSelector;
    private LinearLayout brushTextureSelector;
    private LinearLayout coloringPureColorSelector;
    private LinearLayout coloringTextureSelector;
    private AppCompatImageView selectStyleButton;
    private AppCompatImageView freePaintButton;
    private AppCompatImageView doneButton;
    private AppCompatImageView nextButton;
    private AppCompatImageView lastButton;
    private View toolBarTop;
    private View toolBarBottom;
    private RecyclerView pureRecycler;
    private RecyclerView textureRecycler;
    private PureColorAdapter pureColorAdapter;
    private TextureColorAdapter textureColorAdapter;
    private ViewSwitcher toolsSwitcher;
    private progressSeekbar seekbar;
    private BurshSizeView brushSizeTip;
    private PaintingExporter exporter;
    Bitmap maskBitmap;
    private boolean toolbarHidden = false;
    private boolean footerHidden = false;
    /**
     * Runs posted work on the main thread. Message 0 loads the line art; applyPainting sends it
     * when a mask bitmap is present. Message 1 opens the policy auth dialog; applyPicture sends it
     * when the mask file is missing and a download starts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadLineArt();
                    break;
                case 1:
                    EwPolicySDK.newAuthDialogBuilderForActivity(ColoringActivity.this)
                            .setActivity(ColoringActivity.this).show();
                    break;

            }
        }

    };
    /**
     * One drawable shared between the video and image buttons. Whichever button holds it appears
     * selected, and updateHeaderTint recolors it.
     */
    private RoundRectDrawable roundRectDrawable = new RoundRectDrawable();

    /**
     * Runs on the main thread through postRestore once the picture data is ready. With a saved
     * entity it does one of three things: discard drops the work and returns to editing, replay
     * enters the finished view with bits 1, 8 and 4, and otherwise the preview is loaded and
     * editing resumes. Tool state is then restored from the canvas's last BrushRecord, or from
     * AppSettings when there is none. A colorStyle of 5 means texture.
     */
    private void applyPainting(Work entity, boolean discard, boolean replay, String previewPath, int version) {
        if (entity != null) {
            if (discard) {
                // 丢弃并清理画作
                trackData.actions.clear();
                coloringCanvas.clear();
                // Clearing bit 1 and setting 2 and 256 is the edit-mode pattern used throughout:
                // toolbars shown, and completion logged on the next save.
                flags.remove(1);
                flags.add(2);
                flags.add(256);
                // Clears bit 4 of the picture state and its preview, so the picture no longer
                // points at the deleted work.
                picture.setState(FlagOps.andNot(picture.getState(), 4L));

                picture.setPreview(null);
                DBHelper.coloringPictureService.insertOrUpdate(picture);
                DBHelper.workService.delete(work);
                work = null;
            } else if (replay) {
                flags.add(1);
                flags.add(8);
                flags.add(4);
                if (previewPath != null) {
                    coloringCanvas.loadImage(previewPath, entity);
                }
            } else {
                if (previewPath != null) {
                    coloringCanvas.loadImage(previewPath, entity);
                }
                flags.remove(1);
                flags.add(2);
                flags.add(256);
                // The scene id is the mask string without its first 15 and last 4 characters. A
                // 30-character mask gives characters 15 through 25, 11 characters.
                EwEventSDK.getInstance().logEvent(ColoringActivity.this, "progre_start", MapsKt.mapOf(TuplesKt.to("area_id", "color"), TuplesKt.to("scene_id", picture.getMask().substring(15, picture.getMask().length() - 4))));
            }
            // Passes the track data's version into the header tint. For a new painting postRestore
            // passes -1.
            updateHeaderTint(version);
        }
        updateToolbarVisibility();
        updateShareViews();
        updateFooterVisibility(false);
        // The last recorded action decides fill or brush, texture or solid, and free-paint, so the
        // tools match where the user stopped.
        if (coloringCanvas.getActions() != null) {
            BrushRecord br = coloringCanvas.getActions();
            updateFillSelection(br.isColoring);
            coloringCanvas.setColoring(br.isColoring);
            updateTextureSelection(br.colorStyle == 5);
            coloringCanvas.setstyle(br.colorStyle == 5);
            updateColorSelectorVisibility(!coloringCanvas.getColoring());
            if (br.colorStyle != 5) {
                // Solid style flips the tool switcher once; texture style leaves it on its current
                // page.
                toolsSwitcher.showNext();
                coloringCanvas.setLogSolid();
                selectStyleButton.setBackgroundResource(R.drawable.ic_youqitong_chunse);
            } else {
                coloringCanvas.setLogTexture();
                selectStyleButton.setBackgroundResource(R.drawable.ic_youqitong_shanfen);
            }
            updateSeekbarVisibility(coloringCanvas.getColoring());
            if (!coloringCanvas.getColoring()) {
                coloringCanvas.setFreePaint(br.isFreePaint);
                freePaintButton.setSelected(coloringCanvas.getFreePaint());
            }
        } else {
            updateFillSelection(AppSettings.isColoring);
            coloringCanvas.setColoring(AppSettings.isColoring);
            updateTextureSelection(AppSettings.colorStyle == 5);
            coloringCanvas.setstyle(AppSettings.colorStyle == 5);
            updateColorSelectorVisibility(!AppSettings.isColoring);
            if (AppSettings.colorStyle != 5) {
                toolsSwitcher.showNext();
                coloringCanvas.setLogSolid();
                selectStyleButton.setBackgroundResource(R.drawable.ic_youqitong_chunse);
            } else {
                coloringCanvas.setLogTexture();
                selectStyleButton.setBackgroundResource(R.drawable.ic_youqitong_shanfen);
            }
            updateSeekbarVisibility(AppSettings.isColoring);
            // Passes the canvas's own brush color, so applyBrushColor finds no change and does not
            // touch the adapters.
            applyBrushColor(coloringCanvas.getBrushColor(), 0);
            coloringCanvas.setFreePaint(AppSettings.isFreePaint);
            freePaintButton.setSelected(AppSettings.isFreePaint);
        }
        // A null mask means the download path is active, and onResult will trigger the line art
        // instead.
        if (maskBitmap != null) {
            handler.sendEmptyMessageDelayed(0, 50);
        }
    }

    /**
     * Returns Unit (null) so it fits the Kotlin-style callback that ThreadUtil.runOnMain takes.
     */
    private Unit applyRewardColor(int color) {
        applyBrushColor(color, 0);
        return null;
    }

    /**
     * Main-thread continuation of saveWork. When the save came from the done button, the done
     * branch runs again against the saved state. A review is requested a second later only if the
     * auth dialog call returns true and the persisted flag 4 is already set. After a
     * back-triggered save it re-enters onBackPressed.
     */
    private Unit onSaveFinished(boolean fromDone) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Interstitial.Change_page.showInterstitial(this, true);

        if (fromDone) {
            handleToolClick(findViewById(R.id.done));
            if (EwPolicySDK.showRealNameAuthDialog(this)) {
                if (DeviceEnv.INSTANCE.getPersistState().hasFlag(4L)) {
                    ThreadUtil.runOnMainDelayed(() -> requestReview(), 1000L);
                }
            }
        } else {
            onBackPressed();
        }

        return null;
    }

    /**
     * Runs on a TaskDispatcher thread. The line-art file is looked up under
     * files/data/coloring_xiankuang, named by the mask minus its first 15 characters. On a cache
     * miss a download with index 1 starts, and onResult calls loadLineArt again once it finishes.
     */
    private void loadColoringBitmap() {
        Bitmap bitmap = BitmapCache.decodeFileCached(this.getFilesDir().getAbsolutePath()
                + File.separator
                + "data"
                + File.separator
                + "coloring_xiankuang"
                + File.separator
                + picture.getMask().substring(15));
        if (bitmap == null) {
            FileStorageUtils.downloadFile(this, picture.getMask().substring(15), "coloring_xiankuang", this, 1, 1);
        } else {
            coloringCanvas.setFillTexture(bitmap);
            // The loading dialog stays up until the line art has been applied.
            loadingDialog.dismiss();
        }
    }

    private void loadLineArt() {
        TaskDispatcher.execute(() -> loadColoringBitmap(), Priority.RUN_NOW);
    }

    /**
     * Positive-button handler of the purchase dialog. The activity is the billing listener, so a
     * completed purchase arrives at onPurchased.
     */
    private void onVipPurchase(DialogInterface dialogInterface, int i) {
        BillingHelperGoogle.Companion.getInstance().launchPurchase(ColoringActivity.this, Commodity.VVIP.getCommodityInfo(), null, ColoringActivity.this);
    }

    /**
     * Persisting flag 4 records that the review flow has been launched.
     */
    private void launchReview(ReviewManager manager, ReviewInfo reviewInfo) {
        manager.launchReviewFlow(ColoringActivity.this, reviewInfo);
        DeviceEnv.INSTANCE.getPersistState().addFlag(4L);
    }

    /**
     * The review flow launches only when the request succeeds; failures are ignored.
     */
    private void requestReview() {
        ReviewManager create = ReviewManagerFactory.create(this);
        create.requestReviewFlow().addOnSuccessListener(reviewInfo -> launchReview(create, reviewInfo));
    }

    /**
     * Reads the launch arguments. The picture id is used only when received flag 1024 is set.
     * Received flags 2048 and 4096 become the discard and replay choices. Bit 128 marks that no
     * work id was passed.
     */
    private void loadPictureArgs() {
        // Sizing is posted to run after layout, so it does not depend on the views set up later in
        // onCreate.
        updateCanvasSize();

        Long pictureId;
        if (hasReceivedFlag(1024)) {
            pictureId = getReceivedLong(EXTRA_CACHE);
        } else {
            pictureId = null;
        }
        ColoringPicture picture = null;
        if (pictureId != null) {
            picture = DBHelper.getColoringPictureService().load(pictureId);
        }
        if (getReceivedLong(EXTRA_WORK) == null) {
            flags.add(128);
        }

        showLoadingAndLoad(picture, hasReceivedFlag(2048), hasReceivedFlag(4096));
    }

    /**
     * 显示loading界面，并加载作品
     *
     * @param cachePic 缓存画的实例
     */
    private void showLoadingAndLoad(final ColoringPicture cachePic, final boolean reload, final boolean redraw) {
        // Pressing back while loading closes the whole screen instead of only the dialog.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.getCurrentDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    finish();
                    return true;
                }
                return false;
            }

        });
        final Work queriedWork;
        if (cachePic != null) {
            // Works are stored against the negated picture code (see saveWork), so the lookup
            // negates it too.
            queriedWork = DBHelper.getWorkService().loadByPicture(-cachePic.getCode());
            if (queriedWork == null) {
                // Canvas size comes from the saved work when there is one, otherwise from the
                // picture. The final flag tells the canvas which case applies.
                coloringCanvas.setChildSize(cachePic.getWidth(), cachePic.getHeight(), 0, 0, false);
            } else {
                coloringCanvas.setChildSize(queriedWork.getWidth(), queriedWork.getHeight(), 0, 0, true);
            }
            if (picture != null) {
                // 只有切换画作时，才需要清理
                coloringCanvas.updateSizeFromView();
                coloringCanvas.clear();
            }
        } else {
            queriedWork = null;
        }

        // Decoding and the database read continue off the main thread. The canvas UI work comes
        // back through postRestore.
        TaskDispatcher.execute(() -> applyPicture(queriedWork, cachePic, reload, redraw), Priority.RUN_NOW);
    }

    /**
     * Runs on a worker thread. It decodes the mask from files/data/coloring_black; when that file
     * is missing it schedules the auth dialog and starts a download (index 0) that continues in
     * onResult. The brush size starts at 0.5, the same as seekbar progress 50. With no saved work,
     * the canvas draws onto the current track data and the version is -1.
     */
    private void applyPicture(Work savedWork, ColoringPicture coloringPicture, boolean discard, boolean replay) {
        this.picture = coloringPicture;
        this.work = savedWork;
        if (coloringPicture != null) {
            String separator = File.separator;
            if ((maskBitmap = BitmapCache.decodeFileCached(getFilesDir().getAbsolutePath() + separator + "data" + separator
                    + "coloring_black" + separator + coloringPicture.getMask().substring(15))) == null) {
                handler.sendEmptyMessageDelayed(1, 50);
                FileStorageUtils.downloadFile(this, coloringPicture.getMask().substring(15), "coloring_black", this, 0, 1);
            }
            if (maskBitmap != null) {
                coloringCanvas.setMaskBitmap(maskBitmap);
                coloringCanvas.clearTempViewAsync();
            }
            coloringCanvas.setDrawableId(R.drawable.texture);
            coloringCanvas.setProportion(0.5f);
        }
        if (savedWork == null) {
            coloringCanvas.setPainting(trackData.actions);
            postRestore(null, null, -1, discard, replay);
            return;
        }
        // A saved work stores its TrackData as binary painting data. It is decoded here and
        // becomes the shared action list.
        TrackData data = TrackData.read(new BinaryReader(savedWork.getPaintingData()));
        String preview = savedWork.getPreview();
        trackData = data;
        coloringCanvas.setPainting(data.actions);
        postRestore(savedWork, preview, data.version, discard, replay);
    }

    /**
     * Listener for the reset dialog; only BUTTON_NEGATIVE acts. It wipes the actions and canvas,
     * returns to edit mode, unlinks the picture from its work, deletes the work if present, and
     * resets the filter to the first entry when filters are in use.
     */
    private void onReplayConfirm(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            trackData.actions.clear();
            coloringCanvas.clear();
            flags.remove(8);
            flags.remove(1);
            flags.add(2);
            flags.add(256);
            updateToolbarVisibility();
            updateFooterVisibility(false);
            updateShareViews();
            picture.setState(FlagOps.andNot(picture.getState(), 4L));
            picture.setPreview(null);
            DBHelper.coloringPictureService.update(picture);
            if (work != null) {
                DBHelper.workService.delete(work);
            }
            work = null;
            EwEventSDK.getInstance().logEvent(ColoringActivity.this, "button_click", MapsKt.mapOf(TuplesKt.to("button_id", "replay"), TuplesKt.to("scene_id", picture.getMask().substring(15, picture.getMask().length() - 4))));
            // Filters are reset only under the same coloringMode / colorPics condition used by the
            // edit button.
            if (AppSettings.coloringMode || !AppSettings.colorPics.equals("")) {
                filterRecycler.scrollToPosition(0);
                filterAdapter.setSelectedFilter(FilterTypeEnum.FILTER_TYPE_0);
                coloringCanvas.setFilterBitmap(FilterTypeEnum.FILTER_TYPE_0.getFilterId(), 0);
            }
        }
    }

    /**
     * Handles the video, image and speed buttons. Like the other click handlers it returns true,
     * swallowing the click, whenever getisLoading() is false. Video playback resumes only on a
     * 4-cleared to 4-set change and stops only on the reverse, so repeated taps do nothing.
     */
    private boolean handleAuxClick(View view) {
        if (!coloringCanvas.getisLoading()) return true;
        switch (view.getId()) {
            case R.id.video:
                if (flags.lacks(4)) {
                    flags.add(4);
                    updateShareViews();
                    coloringCanvas.resume();
                }
                break;

            case com.drawapp.magicdoodle.R.id.image:
                if (flags.has(4)) {
                    flags.remove(4);
                    coloringCanvas.stop();
                    updateShareViews();
                }
                break;

            case R.id.speed:
                if (flags.has(4)) {
                    cycleSpeed();
                }
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Handles share, download, reset, edit and level-list clicks. Download saves at once when
     * checkOrRequest returns 0 and shows a failure toast on 2; other results do nothing here, and
     * onRequestPermissionsResult handles the permission reply.
     */
    private boolean handleActionClick(View view) {
        if (!coloringCanvas.getisLoading()) return true;
        switch (view.getId()) {
            case R.id.share:
                shareOrSave(false);
                EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(TuplesKt.to("button_id", "share_pic"), TuplesKt.to("scene_id", picture.getMask().substring(15, picture.getMask().length() - 4))));
                break;
            case R.id.download:
                EwEventSDK.getInstance().logEvent(this, "button_click"
                        , MapsKt.mapOf(TuplesKt.to("button_id", "download_pic")
                                , TuplesKt.to("scene_id", picture.getMask().substring(15, picture.getMask().length() - 4))));
                switch (PermissionsUtil.checkOrRequest(this)) {
                    case 0:
                        shareOrSave(true);
                        break;
                    case 2:
                        ToastHelper.showToast(this, R.string.fail_save);
                        break;
                }
                break;
            case R.id.redraw:
                ResetDialog.Builder builder = new ResetDialog.Builder(this);
                builder.setTitle(R.string.reset);
                builder.setMessage(getResources().getString(R.string.reset_title));
                builder.setCancelResId(R.string.cancel);
                builder.setConfirmResId(R.string.sure);
                builder.setListener((anInterface, which) -> onReplayConfirm(anInterface, which));
                builder.show();
                break;
            case R.id.edit:
                if (AppSettings.coloringMode || !AppSettings.colorPics.equals("")) {
                    filterRecycler.scrollToPosition(0);
                    filterAdapter.setSelectedFilter(FilterTypeEnum.FILTER_TYPE_0);
                    coloringCanvas.setFilterBitmap(FilterTypeEnum.FILTER_TYPE_0.getFilterId(), 0);
                }
                EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(TuplesKt.to("button_id", "edit"), TuplesKt.to("scene_id", picture.getMask().substring(15, picture.getMask().length() - 4))));
                // Flag 4 means a replay may have left its drawing on the canvas: stopping it clears
                // that and shows the picture again before editing.
                if (flags.has(4)) {                    // 上一步如果是预览或是观看，需要清除画布的重叠层
                    coloringCanvas.stop();
                }

                // Returns to edit mode: clears bit 8 as well, so a later back or last press no
                // longer treats the work as a replay.
                flags.remove(8);
                flags.remove(1);
                flags.add(2);
                flags.add(256);
                updateToolbarVisibility();
                updateFooterVisibility(false);
                updateShareViews();
                break;
            case R.id.level_list:
                onBackPressed();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Handles the drawing tools. Any tool other than the style button first closes the style
     * popup. Style changes are stored both in AppSettings and in the ColoringActivity preferences,
     * so loadPreferences restores them on the next visit.
     */
    private boolean handleToolClick(View view) {
        if (!coloringCanvas.getisLoading()) return true;
        if (view.getId() != R.id.select_style && selectModeLayout.getVisibility() == View.VISIBLE) {
            selectModeLayout.setVisibility(View.GONE);
        }
        switch (view.getId()) {
            case R.id.select_brush_pure_color:
            case R.id.select_coloring_pure_color:
                // A true getstyle() means texture here. This branch switches to solid (colorStyle
                // 4) only when texture is active, so tapping the already-selected style does
                // nothing.
                if (coloringCanvas.getstyle()) {
                    updateTextureSelection(false);
                    AppSettings.colorStyle = 4;
                    PreferenceUtils.putInt(this, "ColoringActivity", "colorStyle", 4);
                    coloringCanvas.setstyle();
                    toolsSwitcher.showNext();
                    coloringCanvas.setLogSolid();
                    selectStyleButton.setBackgroundResource(R.drawable.ic_youqitong_chunse);
                }
                break;

            case R.id.select_brush_texture:
            case R.id.select_coloring_texture:
                if (!coloringCanvas.getstyle()) {
                    updateTextureSelection(true);
                    AppSettings.colorStyle = 5;
                    PreferenceUtils.putInt(this, "ColoringActivity", "colorStyle", 5);
                    coloringCanvas.setstyle();
                    toolsSwitcher.showNext();
                    coloringCanvas.setLogTexture();
                    selectStyleButton.setBackgroundResource(R.drawable.ic_youqitong_shanfen);
                }
                break;

            case R.id.done:
                // Nothing to finish without actions. When the canvas can still undo, the work is
                // saved first and onSaveFinished re-enters this branch. Otherwise it goes straight
                // to the finished view with playback selected.
                if (trackData.actions.size() <= 0) return true;
                coloringCanvas.resetTransform();
                if (coloringCanvas.canUndo()) {
                    showSaveDialog(true);
                } else {
                    flags.remove(2);
                    flags.add(1);
                    flags.add(4);
                    updateToolbarVisibility();
                    updateShareViews();
                    updateFooterVisibility(false);
                }
                break;
            case R.id.next:
                if (pendingIndex != 0) {
                    // Logs the chosen filter as a two-digit id; position 3 becomes filter03.
                    EwEventSDK.getInstance().logEvent(this, "counting", EventParams.of(new String[]{"target_key", "filter_use", "target_id", "filter" + String.format("%02d", pendingIndex)}).build());
                    pendingIndex = 0;
                }
                updateFooterVisibility(true);
                break;
            case R.id.last:
                // A replayed saved work (bit 8) leaves through the base back handling and skips
                // this class's save check. Otherwise it returns to editing with the first filter.
                if (flags.has(8)) {
                    super.onBackPressed();
                } else {
                    flags.remove(1);
                    flags.add(2);
                    flags.add(256);
                    updateToolbarVisibility();
                    updateFooterVisibility(false);
                    updateShareViews();
                    filterRecycler.scrollToPosition(0);
                    filterAdapter.setSelectedFilter(FilterTypeEnum.FILTER_TYPE_0);
                    coloringCanvas.setFilterBitmap(FilterTypeEnum.FILTER_TYPE_0.getFilterId(), 0);
                }
                break;

            case R.id.undo:
                if (coloringCanvas.canUndo()) {
                    coloringCanvas.undo();
                }
                break;

            case R.id.redo:
                coloringCanvas.redo();
                break;
            case R.id.paint_bucket:
                // The mode switches are posted to the canvas queue, so they run after any pending
                // canvas work and always on the main thread.
                coloringCanvas.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!coloringCanvas.getColoring()) {
                            coloringCanvas.setColoring(true);
                            updateFillSelection(true);
                            AppSettings.isColoring = true;
                            PreferenceUtils.putBoolean(ColoringActivity.this, "ColoringActivity", "isColoring", true);
                            updateSeekbarVisibility(true);
                            applyBrushColor(coloringCanvas.getBrushColor(), 0);
                            coloringCanvas.setLogPaintBucket();
                        }
                    }
                });
                break;
            case R.id.pen:
                coloringCanvas.post(new Runnable() {
                    @Override
                    public void run() {
                        if (coloringCanvas.getColoring()) {
                            coloringCanvas.setColoring(false);
                            updateFillSelection(false);
                            AppSettings.isColoring = false;
                            PreferenceUtils.putBoolean(ColoringActivity.this, "ColoringActivity", "isColoring", false);
                            updateSeekbarVisibility(false);
                            applyBrushColor(coloringCanvas.getBrushColor(), 0);
                            coloringCanvas.setLogBrush();
                        }
                    }
                });
                break;
            case R.id.free_paint:
                coloringCanvas.post(new Runnable() {
                    @Override
                    public void run() {
                        // Toggles the global setting and persists it, then toggles the canvas and
                        // shows the resulting state from the canvas.
                        AppSettings.isFreePaint = !AppSettings.isFreePaint;
                        PreferenceUtils.putBoolean(ColoringActivity.this, "ColoringActivity", "isFreePaint", AppSettings.isFreePaint);
                        coloringCanvas.setFreePaint();
                        freePaintButton.setSelected(coloringCanvas.getFreePaint());
                        ToastHelper.showToast(ColoringActivity.this, coloringCanvas.getFreePaint() ? R.string.free_paint_k : R.string.free_paint_g);
                    }
                });
                break;
            case R.id.play:
                // Preview starts only with at least one recorded action.
                if (trackData.actions.size() > 0) {
                    flags.remove(2);
                    flags.remove(1);
                    flags.add(4);
                    updateToolbarVisibility();
                    updateShareViews();
                    updateFooterVisibility(false);
                    EwEventSDK.getInstance().logEvent(this, "button_click", MapsKt.mapOf(TuplesKt.to("button_id", "preview")));
                }
                break;
            case R.id.select_style:
                if (selectModeLayout.getVisibility() == View.GONE) {
                    selectModeLayout.setVisibility(View.VISIBLE);
                } else {
                    selectModeLayout.setVisibility(View.GONE);
                }
                updateColorSelectorVisibility(!coloringCanvas.getColoring());
                break;

            case R.id.back:
                onBackPressed();
                break;

            case com.drawapp.magicdoodle.R.id.home:
                // Unregisters the VIP listener before leaving, because onCreate registered this
                // activity with a static notifier.
                unsubscribeBilling();
                launch(MainActivity.class, false);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Bit 2 decides whether the editing chrome shows. The bottom bar and switcher turn INVISIBLE
     * rather than GONE, so they keep their layout space. The done button state is refreshed each
     * time.
     */
    private void updateToolbarVisibility() {
        if (flags.has(2)) {
            toolBarTop.setVisibility(View.VISIBLE);
            toolBarBottom.setVisibility(View.VISIBLE);
            toolsSwitcher.setVisibility(View.VISIBLE);
        } else {
            toolBarTop.setVisibility(View.GONE);
            toolBarBottom.setVisibility(View.INVISIBLE);
            toolsSwitcher.setVisibility(View.INVISIBLE);
        }
        onRefresh();
    }

    /**
     * Runs only outside edit mode and when bit 64 is clear. It changes the highlight only when the
     * current backgrounds disagree with bit 4. With bit 4 set and no background on the video
     * button, the video gets the highlight and speed and progress appear. With bit 4 clear and the
     * video highlighted, the image gets the highlight and they hide.
     */
    private void updateShareViews() {
        if (!flags.has(2) && !flags.has(64)) {
            boolean recording = flags.has(4);
            boolean videoSelected = videoView.getBackground() == null;
            if (recording == videoSelected) {
                if (recording) {
                    videoView.setBackground(roundRectDrawable);
                    imageButton.setBackground(null);
                    speedView.setVisibility(View.VISIBLE);
                    playProgress.setVisibility(View.VISIBLE);
                } else {
                    imageButton.setBackground(roundRectDrawable);
                    videoView.setBackground(null);
                    speedView.setVisibility(View.INVISIBLE);
                    playProgress.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The finished view (bit 2 clear, bit 1 set) hides back. When filters are enabled, false shows
     * the filter strip with next and last, and true swaps to the share footer. When filters are
     * disabled, the share footer shows directly. Every other state hides the footer parts and
     * shows back.
     */
    private void updateFooterVisibility(boolean filtersVisible) {
        if (flags.lacks(2) && flags.has(1)) {
            if (AppSettings.coloringMode || !AppSettings.showShareAd) {
                if (!filtersVisible) {
                    filterRecycler.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    lastButton.setVisibility(View.VISIBLE);
                } else {
                    shareFooter.setVisibility(View.VISIBLE);
                    homeView.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    lastButton.setVisibility(View.GONE);
                }
            } else {
                shareFooter.setVisibility(View.VISIBLE);
                homeView.setVisibility(View.VISIBLE);
            }
            backView.setVisibility(View.INVISIBLE);
        } else {
            shareFooter.setVisibility(View.GONE);
            filterRecycler.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            lastButton.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            homeView.setVisibility(View.GONE);
        }
    }

    /**
     * Bucket and pen are mutually exclusive selections.
     */
    private void updateFillSelection(boolean fill) {
        paintBucket.setSelected(fill);
        penButton.setSelected(!fill);
    }

    /**
     * Callers pass the fill mode, so true (bucket) hides the size seekbar and free-paint button,
     * which only matter for the pen.
     */
    private void updateSeekbarVisibility(boolean visible) {
        seekbar.setVisibility(visible ? View.GONE : View.VISIBLE);
        freePaintButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Keeps the brush and coloring selector pairs in step, so either popup shows the same choice.
     */
    private void updateTextureSelection(boolean textureSelected) {
        brushPureColorSelector.setSelected(!textureSelected);
        brushTextureSelector.setSelected(textureSelected);
        coloringPureColorSelector.setSelected(!textureSelected);
        coloringTextureSelector.setSelected(textureSelected);
    }

    /**
     * true shows the brush selectors and hides the coloring ones; callers pass !coloring.
     */
    private void updateColorSelectorVisibility(boolean visible) {
        brushPureColorSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
        brushTextureSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
        coloringPureColorSelector.setVisibility(visible ? View.GONE : View.VISIBLE);
        coloringTextureSelector.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing when the color matches the canvas. Otherwise it updates the canvas and both
     * adapters, passing position on for their selection.
     */
    private void applyBrushColor(int color, int position) {
        if (color != coloringCanvas.getBrushColor()) {
            coloringCanvas.setBrushColor(color);
            pureColorAdapter.setSelectedColor(color);
            pureColorAdapter.updateSelection(color, position);
            textureColorAdapter.setSelectedColor(color);
            textureColorAdapter.updateSelection(color, position);
        }
    }

    /**
     * Slides the header and play bar together by their combined height and slides the share footer
     * by its height plus any banner. The duration scales with the distance left. Example: header
     * 100 and play 60 give 160; from visible, from=0 and to=160, so the animation runs 200ms, sets
     * translation to -val and ends pinned at -160.
     */
    private void toggleToolbarAnimation() {
        final int headerHeight = headerLayout.getHeight();
        final int playHeight = playLayout.getHeight();

        // Cancelling a running animation lets the new one start from the current translations
        // rather than jumping.
        if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
            toolbarAnimator.cancel();
        }

        float from;
        float to;
        from = headerLayout.getTranslationY() + playLayout.getTranslationY();
        to = headerHeight + playHeight;
        final boolean wasHidden = toolbarHidden;
        toolbarHidden = !toolbarHidden;
        toolbarAnimator = ValueAnimator.ofFloat(from, to);
        toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                // When showing, translation is the value minus the combined height. The end
                // listener pins both views to 0.
                if (wasHidden) {
                    if (val <= headerHeight + playHeight) {
                        float delta = val - (headerHeight + playHeight);
                        headerLayout.setTranslationY(delta);
                        headerLayout.requestLayout();
                        playLayout.setTranslationY(delta);
                        playLayout.requestLayout();
                    }
                } else {
                    if (val <= headerHeight + playHeight) {
                        headerLayout.setTranslationY(-val);
                        headerLayout.requestLayout();
                        playLayout.setTranslationY(-val);
                        playLayout.requestLayout();
                    }
                }
            }

        });
        toolbarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (wasHidden) {
                    headerLayout.setTranslationY(0f);
                    headerLayout.requestLayout();
                    playLayout.setTranslationY(0f);
                    playLayout.requestLayout();
                } else {
                    headerLayout.setTranslationY(-(headerHeight + playHeight));
                    headerLayout.requestLayout();
                    playLayout.setTranslationY(-(headerHeight + playHeight));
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
        long duration = (int) (200 * (to - from) / to);
        toolbarAnimator.setDuration(duration);
        toolbarAnimator.start();

        int foreHeight = 0;
        // The footer height counts only in the finished view, where the share footer can be on
        // screen.
        boolean completing = flags.has(2);
        boolean replaying = flags.has(1);
        if (!completing && replaying) {
            foreHeight = shareFooter.getHeight();
        }

        int variableHeight = 0;
        // Banner height is added unless video ads are on or the user is a new VIP.
        if (!AppSettings.isVideoAd && !AppSettings.isNewVip) {
            variableHeight = AdManager.builder.getBannerHeight(this);
        }

        if (footerAnimator != null && footerAnimator.isRunning()) {
            footerAnimator.cancel();
        }

        float ffrom = 0f;
        float fto;
        if (!completing && replaying) {
            ffrom = shareFooter.getTranslationY();
        }

        // Moves toward the hidden offset minus the current one. Example: footer 120, banner 50,
        // from 0 gives 0 to 170, ending at 170. The next toggle starts at 170 with target 0.
        fto = foreHeight + variableHeight;
        fto = fto - ffrom;
        final int fHeight = foreHeight;
        final int vHeight = variableHeight;
        final boolean wasHid = footerHidden;

        footerHidden = !footerHidden;
        footerAnimator = ValueAnimator.ofFloat(ffrom, fto);
        footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                if (wasHid) {
                    if (val <= fHeight + vHeight) {
                        shareFooter.setTranslationY(val);
                        shareFooter.requestLayout();
                    }
                } else {
                    if (val <= fHeight + vHeight) {
                        shareFooter.setTranslationY(val);
                        shareFooter.requestLayout();
                    }
                }
            }

        });
        footerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (wasHid) {
                    shareFooter.setTranslationY(0f);
                    shareFooter.requestLayout();
                } else {
                    shareFooter.setTranslationY(fHeight + vHeight);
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
        footerAnimator.setDuration(duration);
        footerAnimator.start();
    }

    /**
     * Keeps the recent-color list most-recent-first without duplicates. Example: [A,B,C] with C
     * becomes [C,A,B] in place; a new D gives a new array [D,A,B,C]. The array grows by one for
     * each new color.
     */
    private void recordRecentColor(int color) {
        int[] indices = trackData.indices;
        for (int idx = 0; idx < indices.length; idx++) {
            if (indices[idx] == color) {
                int[] prev = new int[idx];
                System.arraycopy(indices, 0, prev, 0, idx);
                indices[0] = color;
                System.arraycopy(prev, 0, indices, 1, idx);
                return;
            }
        }
        int[] fresh = new int[indices.length + 1];
        fresh[0] = color;
        System.arraycopy(indices, 0, fresh, 1, indices.length);
        trackData.indices = fresh;
    }

    /**
     * Called from the worker thread in applyPicture. With no saved work it sets edit-mode bits and
     * logs the start right away; the UI restore is posted to the canvas so applyPainting runs on
     * the main thread.
     */
    private void postRestore(final Work data, final String previewPath, int version, final boolean discard, final boolean replay) {
        if (data == null) {
            // 当仅当无创建作品时，标记可以涂色
            flags.add(2);
            flags.remove(8);
            flags.remove(1);
            flags.remove(4);
            flags.remove(32);
            flags.add(256);
            EwEventSDK.getInstance().logEvent(ColoringActivity.this, "progre_start",
                    MapsKt.mapOf(TuplesKt.to("area_id", "color"),
                            TuplesKt.to("scene_id", picture.getMask().substring(15, picture.getMask().length() - 4))));
        }
        coloringCanvas.post(new Runnable() {
            @Override
            public void run() {
                applyPainting(data, discard, replay, previewPath, version);
            }
        });
    }


    /**
     * Shows the premium dialog priced from the VVIP commodity; its button starts the purchase in
     * onVipPurchase.
     */
    public void showPurchaseDialog() {
        EwEventSDK.getInstance().logEvent(ColoringActivity.this, "pay_btnshow");
        PremiumDialogBuilder builder = new PremiumDialogBuilder(this);
        builder.setPrice(String.valueOf(Commodity.VVIP.getCommodityInfo().getPrice()));
        builder.setListener((dialogInterface, i) -> onVipPurchase(dialogInterface, i));
        builder.show();
    }

    /**
     * Listener on the VIP notifier registered in onCreate. It acts only for that notifier, only
     * when bool is true, and only when purchase or colorPics "true" is set. It then stores the VIP
     * flag, unlocks premium and posts the refresh and toast to the main looper, whichever thread
     * delivered the change.
     */
    @Override
    public void onChanged(Boolean bool, Object obj, Object... objArr) {
        BillingHelperGoogle.Companion.getInstance();
        if (obj == BillingHelperGoogle.getVipNotifier() && bool && (AppSettings.purchase || AppSettings.colorPics.equals("true"))) {
            PreferenceUtils.putBoolean(this, "VIP", "isnewVIP", AppSettings.isNewVip = bool);
            AppSettings.vipNotified = true;
            PreferenceUtils.putBoolean(this, "VIP", "isnewVIP", true);
            PremiumManager.unlockPremium();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    filterAdapter.refreshItems();
                    ToastHelper.showToast(ColoringActivity.this, getResources().getString(R.string.premium_unlocked), -1);
                }
            });

        }
    }

    /**
     * Tells the canvas 1 while in edit mode (bit 2) and 0 otherwise.
     */
    @Override
    public int getState() {
        return flags.has(2) ? 1 : 0;
    }

    /**
     * Sets the done button after each canvas change. No actions disables it. If it was disabled
     * and actions exist, it is re-enabled in this call without further checks. An enabled button
     * is disabled again when redo is possible or the canvas position is 0. The branch order
     * decides which rule wins.
     */
    @Override
    public void onRefresh() {
        if (trackData.actions.isEmpty()) {
            ImageViewCompat.setImageTintList(doneButton, ColorStateList.valueOf(0xFF7E7E7E));
            doneButton.setEnabled(false);
        } else if (!doneButton.isEnabled()) {
            ImageViewCompat.setImageTintList(doneButton, null);
            doneButton.setEnabled(true);
        } else if (coloringCanvas.canRedo()) {
            ImageViewCompat.setImageTintList(doneButton, ColorStateList.valueOf(0xFF7E7E7E));
            doneButton.setEnabled(false);
        } else if (coloringCanvas.getCurrentPos() == 0) {
            ImageViewCompat.setImageTintList(doneButton, ColorStateList.valueOf(0xFF7E7E7E));
            doneButton.setEnabled(false);
        }
    }

    /**
     * Touches the canvas ignores toggle the bars, but only when no toolbar animation is running,
     * so repeated taps cannot stack animations.
     */
    @Override
    public void onIgnoredTouch() {
        if (toolbarAnimator == null || !toolbarAnimator.isRunning()) {
            toggleToolbarAnimation();
        }
    }

    /**
     * Purchases here are reported as not consumable.
     */
    @Override
    public boolean isConsumable(BillingItem billingItem) {
        return false;
    }

    @Override
    public void onPurchaseRestored(BillingItem billingItem) {
    }

    @Override
    public void onPurchaseCanceled(BillingItem billingItem) {

    }

    @Override
    public void onPurchaseFailed(BillingItem billingItem) {

    }

    /**
     * Same unlock path as onChanged, done only once, while the user is not yet a new VIP.
     */
    @Override
    public void onPurchased(BillingItem billingItem) {
        if (AppSettings.purchase || AppSettings.colorPics.equals("true")) {
            if (!AppSettings.isNewVip) {
                AppSettings.isNewVip = true;
                AppSettings.vipNotified = true;
                PreferenceUtils.putBoolean(this, "VIP", "isnewVIP", true);
                PremiumManager.unlockPremium();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        filterAdapter.refreshItems();
                        ToastHelper.showToast(ColoringActivity.this, getResources().getString(R.string.premium_unlocked), -1);
                    }
                });
            }
        }
    }

    @Override
    public void onDialogClosed() {

    }

    /**
     * Canvas-requested messages are shown as a single-button dialog.
     */
    @Override
    public void onShowMessage(int i) {
        showMessageDialog(i);
    }

    /**
     * The size preview shows only while the seekbar is being dragged.
     */
    @Override
    public void onStartTracking() {
        brushSizeTip.setVisibility(View.VISIBLE);
    }

    /**
     * Progress maps linearly to brush proportion; 50 gives 0.5, the starting size set in
     * applyPicture.
     */
    @Override
    public void onProgressChanged(int i) {
        coloringCanvas.setProportion(i / 100f);
        brushSizeTip.setSize(i / 100f);
    }

    @Override
    public void onPaintStateChanged(boolean playing) {
    }

    @Override
    public void onStopTracking() {
        brushSizeTip.setVisibility(View.GONE);
    }

    /**
     * Playback progress from the canvas drives the play progress bar.
     */
    @Override
    public void onProgress(int i) {
        playProgress.setProgress(i);
    }

    private void showMessageDialog(@StringRes int i) {
        AdvDialog.AdvDialogBuilder builder = new AdvDialog.AdvDialogBuilder(this);
        builder.setContentResId(i);
        builder.setPositiveResId(R.string.sure);
        builder.show();
    }

    /**
     * A modal dialog that cannot be cancelled blocks input while saveWork runs on a worker thread;
     * onSaveFinished dismisses it.
     */
    private void showSaveDialog(boolean shareAfterSave) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(R.string.save_painting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        TaskDispatcher.execute(() -> saveWork(shareAfterSave), Priority.RUN_NOW);
    }

    private void unsubscribeBilling() {
        BillingHelperGoogle.Companion.getInstance();
        BillingHelperGoogle.getVipNotifier().removeListener(this);
    }

    /**
     * Speeds are the powers of two 1, 2, 4 and 8, each with its own icon. The loop finds i with
     * speed >> i == 1, then steps to the next and wraps. Example: 4 gives i=2, so the speed
     * becomes 8; 8 gives i=3, which wraps to 1. A speed matching no i leaves i at 0, so it becomes
     * 2.
     */
    private void cycleSpeed() {
        int[] icons = {R.drawable.ic_fast1, R.drawable.ic_fast2, R.drawable.ic_fast3, R.drawable.ic_fast4};

        int speed = 0;
        for (int i = 0; i < 4; i++) {
            if (coloringCanvas.getSpeed() >> i == 1) {
                speed = i;
                break;
            }
        }
        speed += 1;

        speed = speed == 4 ? 0 : speed;
        speedView.setImageDrawable(getResources().getDrawable(icons[speed]));
        coloringCanvas.setSpeed(1 << speed);
    }

    /**
     * Defaults: pen mode, free paint on, texture style (5).
     */
    private void loadPreferences() {
        AppSettings.isColoring = PreferenceUtils.getBoolean2(this, "ColoringActivity", "isColoring", false);
        AppSettings.isFreePaint = PreferenceUtils.getBoolean2(this, "ColoringActivity", "isFreePaint", true);
        AppSettings.colorStyle = PreferenceUtils.getInt2(this, "ColoringActivity", "colorStyle", 5);

    }

    /**
     * Halves each channel and forces full opacity, so any color gives a darker tint. Example: red
     * 0x80, green 0xC0, blue 0xFF become 64, 96 and 127; black stays black.
     */
    private void updateHeaderTint(int colorInt) {
        int r = Color.red(colorInt) / 2;
        int b = Color.blue(colorInt) / 2;
        int g = Color.green(colorInt) / 2;

        roundRectDrawable.setColor(Color.argb(0xFF, r, g, b));
    }

    /**
     * Makes the canvas a square whose side is the smaller of the laid-out container height and the
     * screen width minus 2 × padding. Example: 1080 wide with 30 padding gives 1020; a height of
     * 1500 then yields 1020.
     */
    private void updateCanvasSize() {
        final int padding = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        final int maxSize = screenWidth - padding * 2;
        // Posted because the container height is only known after layout.
        scaleLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = scaleLayout.getHeight();
                canvasParams = (FrameLayout.LayoutParams) coloringCanvas.getLayoutParams();
                canvasParams.width = height > maxSize ? maxSize : height;
                canvasParams.height = height > maxSize ? maxSize : height;
            }
        });
    }

    /**
     * Builds a share path cache/share/<millis>/<AppName>_<yyyyMMddHHmmss>.png, with spaces removed
     * from the app name. Saving writes a fresh export to the gallery folder "doodle" with a name
     * stamped from a new Date. Sharing writes to the cache file and opens the share dialog. Each
     * exported bitmap is recycled once written.
     */
    private void shareOrSave(boolean save) {
        File cacheDirectory, shareDirectory;
        long couldTime = System.currentTimeMillis();

        cacheDirectory = new File(this.getCacheDir().getAbsolutePath()
                + File.separator + "share" + File.separator + couldTime);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String appName = getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "");
        String dateStr = sdf.format(new Date(couldTime));
        String newName = appName + "_" + dateStr + ".png";
        shareDirectory = cacheDirectory;
        String shareName = newName;
        String shareFilePath = shareDirectory.getAbsolutePath() + File.separator + shareName;
        File shareFile = new File(shareFilePath);

        if (save) {
            String fileName = getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ", "") + "_" + sdf.format(new Date()) + ".png";
            Bitmap bitmap = coloringCanvas.exportBitmap(true);
            GalleryUtil.saveToGallery(this, bitmap, "doodle", fileName, "image/png");
            bitmap.recycle();
            ToastHelper.showToast(this, R.string.success_save);
        } else {
            Bitmap bitmap = coloringCanvas.exportBitmap(true);
            BitmapFileUtil.writeToFile(bitmap, shareFile);
            bitmap.recycle();
            new ShareDialog.ShareDialogBuilder(this, shareFilePath, null).show();
        }
    }

    /**
     * Runs on a worker thread. On the first save it creates the Work under files/data/<timestamp>
     * with preview.png as preview and thumbnail. It links the work to the picture through the
     * negated code, which loadByPicture queries, and sets state bit 2 on the work and bit 4 on the
     * picture.
     */
    private void saveWork(boolean shareAfterSave) {
        if (work == null) {
            long timestamp = System.currentTimeMillis();
            File directory = new File(getFilesDir().getAbsolutePath()
                    + File.separator + "data" + File.separator + timestamp);
            directory.mkdirs();
            work = new Work();
            work.setTimestamp(timestamp);
            work.setPreview(directory.getAbsolutePath() + File.separator + "preview.png");
            work.setThumbnail(work.getPreview());
            if (picture != null) {
                work.setPic(-picture.getCode());
                work.setState(FlagOps.or(work.getState(), 2L));
                picture.setState(FlagOps.or(picture.getState(), 4L));
                picture.setPreview(work.getThumbnail());
                DBHelper.coloringPictureService.update(picture);
            }
        }

        // Counts saves and records total drawing time.
        SpFacade.setInt(this, "saveCount", ++AppSettings.saveCount);
        AppSettings.recordDrawTime(this, elapsedTime, resumeTime);

        Bitmap previewImage = coloringCanvas.exportBitmap(false);
        work.setWidth(previewImage.getWidth());
        work.setHeight(previewImage.getHeight());
        BitmapUtils.saveBitmap(previewImage, new File(work.getPreview()));
        // Evicting the cached bitmap makes later loads read the preview just written, not a stale
        // one.
        BitmapCache.evict(work.getPreview());
        previewImage.recycle();

        // 存档之前必须移除redo的部分
        trackData.indices = new int[0];
        coloringCanvas.discardUndone();


        work.setPaintingData(trackData.toByteArray().toByteArray());
        // Clears bit 1 of the work state before persisting; the canvas is then reset.
        work.setState(FlagOps.andNot(work.getState(), 1L));
        work.setUpdateTime(System.currentTimeMillis());
        DBHelper.workService.insertOrUpdate(work);
        coloringCanvas.reset();

        if (flags.has(256)) {
            // Seconds spent, including earlier sessions. Resumed 90s ago with 30000ms already
            // accumulated gives 120.
            long timeCost = (int) ((System.currentTimeMillis() - resumeTime + elapsedTime) / 1000);
            EwEventSDK.getInstance().logEvent(this, "progre_completed", MapsKt.mapOf(TuplesKt.to("time_cost", Long.valueOf(timeCost)), TuplesKt.to("scene_id", picture.getMask().substring(15, picture.getMask().length() - 4))));
        }

        // UI follow-up must run on the main thread.
        ThreadUtil.runOnMain(() -> onSaveFinished(shareAfterSave));
    }

    /**
     * Color choice from the picker. A locked color starts the reward video, and onAdClosed applies
     * it from pendingValue. If the video cannot show, the auth dialog is tried and a loading toast
     * follows when it returns true. -1 opens the purchase dialog; any other unlocked color goes to
     * the recent list and the brush.
     */
    @Override
    public void onItemChecked(int color, boolean locked) {
        if (locked) {
            if (RewardVideo.SWITCH_COLOR.showVideo(this)) {
                AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                pendingValue = color;
            } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).show()) {
                ToastHelper.showToast(this, R.string.ad_loading);
            }
        } else {
            if (color != -1) {
                recordRecentColor(color);
                applyBrushColor(color, 0);
            } else {
                EwEventSDK.getInstance().logEvent(ColoringActivity.this, "popup_window", MapsKt.mapOf(TuplesKt.to("popup_id", "buy"), TuplesKt.to("target_id", "brush_color")));
                showPurchaseDialog();
            }
        }

    }

    /**
     * Generic item dispatcher. A non-zero Number is a palette color. 0 opens the color picker
     * seeded with the recent colors. A FilterTypeEnum is checked against the lock bit 1 <<
     * position (position 3 checks 8); locked filters wait for a reward video, while free ones are
     * selected and logged as filter_03-style ids.
     */
    @Override
    public void onItemClick(Object item, int position, View view, Object... extras) {
        if (item instanceof Number && !item.equals(0) && !item.equals(0)) {
            applyBrushColor((int) item, position);
        } else if (item.equals(0)) {
            int currentBrushColor = coloringCanvas.getBrushColor();
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, trackData.indices, currentBrushColor, this);
            colorPickerDialog.show();
            EwEventSDK.getInstance().logEvent(ColoringActivity.this, "button_click", MapsKt.mapOf(TuplesKt.to("button_id", "custom")));
        } else if (item.equals(0)) {
            int currentBrushColor = coloringCanvas.getBrushColor();
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, trackData.indices, currentBrushColor, this);
            colorPickerDialog.show();
            EwEventSDK.getInstance().logEvent(ColoringActivity.this, "button_click", MapsKt.mapOf(TuplesKt.to("button_id", "custom")));
        } else if (item instanceof FilterTypeEnum) {
            // In every purchase and ad setting the locked path does the same thing: show the
            // unlock video and park the filter and position for onAdClosed.
            if (MyApplication.filterLocked.hasFlag(1 << position)) {
                if (AppSettings.purchase || AppSettings.colorPics.equals("true")) {
                    if (AppSettings.isVideoAd) {
                        if (RewardVideo.UNLOCK_FILTER.showVideo(this)) {
                            AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                            pendingValue = item;
                            pendingIndex = position;
                        } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).show()) {
                            ToastHelper.showToast(this, R.string.ad_loading);
                        }
                    } else {
                        if (RewardVideo.UNLOCK_FILTER.showVideo(this)) {
                            AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                            pendingValue = item;
                            pendingIndex = position;
                        } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).show()) {
                            ToastHelper.showToast(this, R.string.ad_loading);
                        }
                    }
                } else {
                    if (RewardVideo.UNLOCK_FILTER.showVideo(this)) {
                        AdManager.INSTANCE.getAdStateNotifier().addListener(this);
                        pendingValue = item;
                        pendingIndex = position;
                    } else if (EwPolicySDK.newAuthDialogBuilderForActivity(this).show()) {
                        ToastHelper.showToast(this, R.string.ad_loading);
                    }
                }

            } else {
                pendingIndex = position;
                EwEventSDK.getInstance().logEvent(ColoringActivity.this, "button_click",
                        MapsKt.mapOf(TuplesKt.to("button_id", "filter"),
                                TuplesKt.to("scene_id", "filter_" + String.format("%02d", position))));
                filterAdapter.setSelectedFilter((FilterTypeEnum) item);
                coloringCanvas.setFilterBitmap(((FilterTypeEnum) item).getFilterId(), position);
            }
        }
    }

    /**
     * Acts only on a successfully finished video. It unregisters first, so this fires once per
     * request. A pending Integer color is recorded and applied on the main thread. A pending
     * filter has its lock bit cleared, so later taps skip the video, and is then applied.
     */
    @Override
    public void onAdClosed(AdType type, boolean success) {
        if (success && type == AdType.VIDEO) {
            AdManager.INSTANCE.getAdStateNotifier().removeListener(this);
            Object pending = pendingValue;
            int index = pendingIndex;
            if (pending instanceof Integer) {
                RewardVideo.SWITCH_COLOR.getReward();
                int color = (int) pending;
                recordRecentColor(color);
                ThreadUtil.runOnMain(() -> applyRewardColor(color));
                pendingIndex = 0;
                return;
            }
            if (pending instanceof FilterTypeEnum) {
                RewardVideo.UNLOCK_FILTER.getReward();
                MyApplication.filterLocked.removeFlag(1 << index);
                filterAdapter.setSelectedFilter((FilterTypeEnum) pending);
                coloringCanvas.setFilterBitmap(((FilterTypeEnum) pending).getFilterId(), index);
                EwEventSDK.getInstance().logEvent(ColoringActivity.this, "button_click",
                        MapsKt.mapOf(TuplesKt.to("button_id", "filter"),
                                TuplesKt.to("scene_id", "filter_" + String.format("%02d", index))));
            }
        }
    }

    /**
     * Tries tool, then playback, then action handlers; each returns true when it consumed the
     * click.
     */
    @Override
    public void onClick(View view) {
        if (view == null) return;
        if (handleToolClick(view)) return;
        if (handleAuxClick(view)) return;
        handleActionClick(view);
    }

    /**
     * Order matters: preferences load before loadPictureArgs, and the view setup below finishes
     * before the posted restore reaches applyPainting.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_coloring);
        scaleLayout = findViewById(R.id.scalechild_framelayout);
        coloringCanvas = findViewById(R.id.coloring_canvas);
        coloringCanvas.setListener(this);
        if (!AppSettings.isNewVip)
        {
            // 0xFFFE sets bits 1 through 15, locking filter positions 1–15 and leaving position 0
            // free.
            MyApplication.filterLocked.addFlag(0xFFFE);
        }

        loadPreferences();
        loadPictureArgs();

        initToolbarViews();
        initShareViews();
        initFooterViews();


        BillingHelperGoogle.Companion.getInstance();
        BillingHelperGoogle.getVipNotifier().addListener(this);
        adBanner = AdManager.getBanner(this, (ViewGroup) findViewById(R.id.root));
    }

    @Override
    protected void onDestroy() {
        AdManager.INSTANCE.getAdStateNotifier().removeListener(this);
        coloringCanvas.release();
        if (loadingDialog != null) {
            loadingDialog.dismissCurrent();
        }
        if (exporter != null) {
            exporter.setCancelled(true);
        }
        exporter = null;
        super.onDestroy();
    }

    /**
     * Back acts only in edit mode (bit 2); in other states it does nothing. With undoable steps it
     * saves first, and onSaveFinished calls back in. A replayed work returns to the finished view
     * with its share footer. Otherwise the VIP listener is removed and the activity leaves, unless
     * it is already finishing or destroyed.
     */
    @Override
    public void onBackPressed() {
        if (flags.has(2)) {
            coloringCanvas.resetTransform();
            if (coloringCanvas.canUndo()) {
                showSaveDialog(false);
            } else if (flags.has(8)) {
                flags.remove(2);
                flags.add(1);
                updateToolbarVisibility();
                updateShareViews();
                updateFooterVisibility(true);
            } else if (!isFinishedOrDestroyed()) {
                unsubscribeBilling();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds this session's time so saveWork can include time from earlier resumes.
        elapsedTime += System.currentTimeMillis() - resumeTime;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Result 1 means the permission was granted and the save goes ahead; 2 and 3 show the
        // failure toast; anything else falls through to the default handling.
        switch (PermissionsUtil.handleResult(requestCode, grantResults)) {
            case 1:
                shareOrSave(true);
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
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        AppSettings.currentScreen = "color";
        EwEventSDK.getInstance().addDefaultEventParameters(ColoringActivity.this, "area_id", "color");
    }

    /**
     * Download callback. Only server-1 results are handled, and a failed download leaves the
     * screen. Index 0 is the mask from coloring_black: it is applied if it decodes, then the
     * line-art download (index 1) is chained. Index 1 means the line art is on disk, so
     * loadLineArt reads it from the cache path.
     */
    @Override
    public void onResult(boolean b, String path, int index, int downloadServer) {
        if (downloadServer == 1) {
            if (!b) {
                onLoadFailed();
                return;
            }
            if (index == 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                maskBitmap = bitmap;
                if (maskBitmap != null) {
                    coloringCanvas.setMaskBitmap(maskBitmap);
                    coloringCanvas.clearTempViewAsync();
                }
                FileStorageUtils.downloadFile(this, picture.getMask().substring(15), "coloring_xiankuang", this, 1, 1);
            } else {
                loadLineArt();
            }
        }
    }

    /**
     * Leaves through the base back handling, skipping this class's save prompt, since nothing has
     * been drawn on an unloaded picture.
     */
    @Override
    public void onLoadFailed() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onBackPressed();

    }

    @Override
    public void onLoadCancelled() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onBackPressed();
    }
}
