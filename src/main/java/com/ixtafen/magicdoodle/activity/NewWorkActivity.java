/*
 * Hosts a painting canvas with two sliding panels, a tool menu and a playback bar, whose vertical
 * translations animatePanel swaps so that one slides away as the other slides in. Menu taps open a
 * popup grid of colours, brushes or symmetry shapes, and the canvas reports progress, touches and
 * play state back through the PaintingListener callbacks. When incoming flag 16 is set, the panels
 * stay hidden, playback of the named work starts after 500 ms, and stopping or going back finishes
 * the activity. Saving runs on a worker thread behind a modal progress dialog, and the main-looper
 * handler carries out the delayed start and the follow-up of a non-exit save. isPanelExpanded and
 * isPlaying are shared by clicks, the back key and the animation to decide which panel comes next.
 */
package com.ixtafen.magicdoodle.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.ui.drawable.ColorAdapter;
import com.drawapp.magicdoodle.R;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.magicdoodle.MyApplication;
import com.ixtafen.magicdoodle.activity.base.BaseActivity;
import com.ixtafen.magicdoodle.bean.PaintingTrack;
import com.ixtafen.magicdoodle.brush.BrushEnum;
import com.ixtafen.magicdoodle.helper.Interstitial;
import com.ixtafen.magicdoodle.helper.RewardVideo;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.FileStorageUtils;
import com.ixtafen.magicdoodle.utils.ScreenUtils;
import com.ixtafen.magicdoodle.view.BrushTypeEnum;
import com.ixtafen.magicdoodle.view.PaintingCanvas;
import com.ixtafen.policy.EwPolicySDK;

import dialog.AdvDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewWorkActivity extends BaseActivity implements View.OnTouchListener, PaintingCanvas.PaintingListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Message codes for handler: START toggles playback, SAVE clears the canvas and dismisses the
     * save dialog.
     */
    private static final int START = 0;
    private static final int SAVE = 2;

    private PopupWindow popupWindow;
    /**
     * Direction of the next animatePanel call: true hides the playback bar and brings the menu
     * back, false does the reverse; animatePanel inverts it as it starts.
     */
    private boolean isPanelExpanded;

    private View menuView;
    private View playArea;
    private ImageView speedIcon;
    private ImageView playPauseIcon;
    private ProgressBar playProgress;
    private ProgressDialog saveDialog;
    private ValueAnimator panelAnimator;
    private PaintingCanvas paintingCanvas;
    private GridView gridView;
    private List<Integer> items;
    private ColorAdapter adapter;

    private float menuOffset;
    private float penTop;
    private int pendingAction;
    /**
     * Set from incoming flag 16 in onCreate; in this mode no popup is built and the panels are
     * kept out of view.
     */
    private boolean isRestricted;

    /**
     * No banner while in restricted mode or during playback.
     */
    @Override
    protected boolean isBannerEnabled() {
        return !isRestricted&&!isPlaying;
    }

    private boolean isSaving = false;
    private boolean isPlaying = false;

    /**
     * Canvas playback progress in percent, shown on the playback bar.
     */
    @Override
    public void onProgress(int percent) {
        playProgress.setProgress(percent);
    }

    @Override
    public void onInteraction() {
        // A touch on the canvas toggles the playback bar unless a panel animation is running; with
        // isSwitched false the menu stays where it is.
        if (panelAnimator == null || !panelAnimator.isRunning()) {
            animatePanel(false);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseIcon.setImageDrawable(getResources().getDrawable(
                playing ? R.drawable.ic_stop : R.drawable.ic_startplay));
    }

    /**
     * 0 in restricted mode, 1 while the menu is fully slid away or a panel animation runs, 2
     * otherwise.
     */
    @Override
    public int getPlaybackState() {
        if (isRestricted) return 0;
        if (menuView.getTranslationY() == menuView.getHeight()) return 1;
        if (panelAnimator != null && panelAnimator.isRunning()) return 1;
        return 2;
    }

    /**
     * In restricted mode back finishes at once; otherwise, if the menu is not fully shown, it
     * stops playback and slides the menu back; otherwise it asks about saving when the canvas has
     * content, and only leaves directly when it has none.
     */
    @Override
    public void onBackPressed() {
        if (isRestricted) {
            paintingCanvas.requestStop();
            finish();
        } else if (menuView.getTranslationY() != 0.0F) {
            paintingCanvas.requestStop();
            isPanelExpanded = true;
            animatePanel(true);
            isPlaying = false;
        } else if (paintingCanvas.canSave()) {
            AdvDialog.AdvDialogBuilder builder = new AdvDialog.AdvDialogBuilder(this);
            builder.setTitleResId(R.string.exit);
            builder.setContentResId(R.string.new_canvas_save);
            builder.setPositiveResId(R.string.save);
            builder.setNegativeResId(R.string.cancel);
            builder.setListener(this::onExitDialogClick);
            builder.show();
        } else {
            exitToMain(false, false);
        }
    }

    /**
     * Positive saves and then opens the saved-work screen; neutral leaves without saving; any
     * other button does nothing here.
     */
    private void onExitDialogClick(DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                saveWork(true);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                exitToMain(shouldSave(), true);
                break;
        }
    }

    /**
     * Adds flag 256 when leaving from the exit dialog and flag 8 when asked to save, then returns
     * to MainActivity through backTo.
     */
    private void exitToMain(boolean isSave, boolean isEvent) {
        if (isEvent) {
            addSendFlag(256, false);
        }
        if (isSave) {
            addSendFlag(8, false);
        }
        backTo(MainActivity.class, false);
    }

    /**
     * Runs one combined slide over the value range [distance, total], total being menu height plus
     * bar height. With isPanelExpanded true, the first playHeight units move the bar down out of
     * view and the rest raise the menu to 0; with it false, the first menuHeight units move the
     * menu down and the rest raise the bar. When isSwitched is false, menuHeight is 0 and only the
     * bar moves.
     */
    private void animatePanel(boolean isSwitched) {
        final int menuHeight = isSwitched ? menuView.getHeight() : 0;
        final int playHeight = playArea.getHeight();
        // Cancelling a running animator also fires its onAnimationEnd, which snaps both views to
        // that animation's end positions before the current translations are read below.
        if (panelAnimator != null && panelAnimator.isRunning()) {
            panelAnimator.cancel();
        }
        float currentTranslationY = isSwitched ? menuView.getTranslationY() : 0.0F;
        float currentPlayTranslationY = playArea.getTranslationY();
        int time = isSwitched ? 500 : 200;
        final boolean switched = isPanelExpanded;
        // Progress already covered, taken from the current translations so a half-finished state
        // resumes rather than restarts; e.g. bar at 0 and menu at its full height give distance 0
        // when hiding the bar.
        float distance = switched ? (currentPlayTranslationY + menuHeight - currentTranslationY) : (currentTranslationY + playHeight - currentPlayTranslationY);
        float total = menuHeight + playHeight;
        // Duration shrinks with the distance already covered: time 500, menu 300 px and bar 200 px
        // with distance 200 give 500 * 300 / 500 = 300 ms; if both heights are 0 the NaN result
        // casts to 0.
        int newTime = (int) (time * (total - distance) / total);

        isPanelExpanded = !switched;
        panelAnimator = ValueAnimator.ofFloat(distance, total);
        panelAnimator.addUpdateListener(a -> onPanelAnimate(switched, playHeight, isSwitched, menuHeight, a));
        panelAnimator.addListener(new Animator.AnimatorListener() {
                                      @Override
                                      public void onAnimationStart(Animator animation) {

                                      }

                                      @Override
                                      public void onAnimationEnd(Animator animation) {
                                          // Snaps to the exact end positions, because
                                          // onPanelAnimate only moves each view while the value is
                                          // inside its own range, so the last frame may stop
                                          // short.
                                          if (switched) {
                                              playArea.setTranslationY(playHeight);
                                              if (isSwitched) {
                                                  menuView.setTranslationY(0.0F);
                                              }
                                          } else {
                                              playArea.setTranslationY(0.0F);
                                              if (isSwitched) {
                                                  menuView.setTranslationY(menuHeight);
                                              }
                                          }
                                      }

                                      @Override
                                      public void onAnimationCancel(Animator animation) {

                                      }

                                      @Override
                                      public void onAnimationRepeat(Animator animation) {

                                      }
                                  }
        );
        // Clamps to 0 in case distance exceeds total.
        panelAnimator.setDuration(Math.max(newTime, 0));
        panelAnimator.start();
    }

    private void onPanelAnimate(boolean switched, int playHeight, boolean isSwitched, int menuHeight, ValueAnimator animation) {
        // E.g. bar 200 and menu 300: value 150 sets the bar to 150, and value 350 sets the menu to
        // 200 + 300 - 350 = 150, reaching 0 at 500.
        float value = (float) animation.getAnimatedValue();
        if (switched) {
            if (value <= playHeight) {
                playArea.setTranslationY(value);
                playArea.requestLayout();
            }
            if (isSwitched && value >= playHeight) {
                menuView.setTranslationY(playHeight + menuHeight - value);
                menuView.requestLayout();
            }
        } else {
            // Reverse order: the menu slides down first, then the bar rises as menuHeight +
            // playHeight - value falls to 0.
            if (isSwitched && value <= menuHeight) {
                menuView.setTranslationY(value);
                menuView.requestLayout();
            }
            if (value >= menuHeight) {
                playArea.setTranslationY(menuHeight + playHeight - value);
                playArea.requestLayout();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_work);
        paintingCanvas = findViewById(R.id.painting_canvas);
        speedIcon = findViewById(R.id.speed);
        playPauseIcon = findViewById(R.id.play_pause);
        playArea = findViewById(R.id.play_area);
        playProgress = findViewById(R.id.play_progress);
        paintingCanvas.setListener(this);
        menuView = findViewById(R.id.menu);
        menuView.setOnTouchListener(this);
        findViewById(R.id.pull).setOnTouchListener(this);

        // Flag 16 selects restricted, playback-only mode; the panels are made invisible here
        // before setupPainting runs.
        isRestricted = hasReceivedFlag(16);
        if (isRestricted) {
            menuView.setVisibility(View.INVISIBLE);
            playArea.setVisibility(View.INVISIBLE);
        }
        // Name of the stored work to open, or null for a blank canvas; setupPainting is posted so
        // that view heights are measured before it reads them.
        String workName = getReceivedString("myWork");

        paintingCanvas.post(() -> setupPainting(workName));
        findViewById(R.id.paper).setOnClickListener(this);
        findViewById(R.id.pen).setOnClickListener(this);
        findViewById(R.id.shape).setOnClickListener(this);
        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);

        if (!BillingHelperGoogle.Companion.isPurchased()) {
            MyApplication.handler.postDelayed(this::showDelayedHint, 1000L);
        }
    }

    private void showDelayedHint() {
        isBannerEnabled();
    }

    private void setupPainting(String name) {
        // Marks playback as running, pushes the menu far out of view and starts playback through
        // handler after 500 ms.
        if (isRestricted) {
            isPlaying=true;
            menuView.setTranslationY(10000.0f);
            handler.sendEmptyMessageDelayed(START, 500);
        } else {
            // The brush popup is built only on this path, so showBrushPopup depends on it.
            initPopup();
        }

        // Both modes start with the playback bar moved down by its own measured height, out of
        // view, and isPanelExpanded false.
        isPanelExpanded = false;
        playArea.setTranslationY(playArea.getMeasuredHeight());
        playArea.setVisibility(View.VISIBLE);
        playArea.requestLayout();
        penTop = findViewById(R.id.pen).getTop();
        menuOffset = menuView.getHeight() - findViewById(R.id.pen).getTop();

        // For an existing work in normal mode, the menu and bar both start slid away and the menu
        // slides in over 500 ms, because isPanelExpanded is true.
        if (name != null) {
            if (!isRestricted) {
                isPanelExpanded = true;
                menuView.setTranslationY(menuView.getHeight());
                playArea.setTranslationY(playArea.getHeight());
                animatePanel(true);
            }
            loadPainting(name);
            if (isRestricted) {
                paintingCanvas.hideMainView();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        paintingCanvas.release();
        super.onDestroy();
    }

    private void resetCanvas() {
        paintingCanvas.requestStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the menu and the pull view so it does not reach the views behind
        // them.
        return true;
    }

    public void onPlayOp(View v) {
        // Speed and pause only act while playing; stop always halts the canvas, then finishes in
        // restricted mode or slides the menu back.
        switch (v.getId()) {
            case R.id.speed:
                if(isPlaying)
                    changeSpeed();
                break;
            case R.id.play_pause:
                if(isPlaying)
                    paintingCanvas.togglePlayback();
                break;
            case R.id.stop:
                paintingCanvas.requestStop();
                if (isRestricted) {
                    finish();
                } else {
                    isPlaying = false;
                    isPanelExpanded = true;
                    animatePanel(true);
                }
                break;
        }
    }

    private void changeSpeed() {
        // One icon per speed 1, 2, 4 and 8, indexed by the power of two that setSpeed receives.
        int[] icons = {
                R.drawable.ic_fast1,
                R.drawable.ic_fast2,
                R.drawable.ic_fast3,
                R.drawable.ic_fast4,
        };
        int index = 1;
        // Finds i with speed >> i == 1 and steps to the next power, wrapping 8 to 1: speed 2 gives
        // index 2 and speed 4, speed 8 gives index 4, reset to 0, and speed 1; a speed matching no
        // i, such as 0, leaves index 1 and sets speed 2.
        for (int i = 0; i < 4; i++) {
            if (paintingCanvas.getSpeed() >> i == 1) {
                index = i + 1;
                if (index == 4) index = 0;
                break;
            }
        }
        speedIcon.setImageDrawable(getResources().getDrawable(icons[index]));
        paintingCanvas.setSpeed(1 << index);
    }

    private void loadPainting(String name) {
        // Reads the serialized track from files/<name>/myPainting and the background from
        // files/images/<name>.png; if the read yields null the canvas is left untouched.
        PaintingTrack painting = (PaintingTrack) FileStorageUtils
                .readObjectFromFile(getFilesDir().getAbsolutePath() + File.separator + name + File.separator + "myPainting");
        if (painting != null) {
            paintingCanvas.setPainting(painting);
            paintingCanvas.setPaintColor(painting.getColor());
            paintingCanvas.loadBackground(getFilesDir().getAbsolutePath() + File.separator + "images" + File.separator + name + ".png");
        }
    }

    @Override
    public void onClick(View v) {
        pendingAction = 0;
        switch (v.getId()) {
            // Done, play and undo only act when canSave reports content; play sets isPanelExpanded
            // false so the menu slides away and the playback bar comes up.
            case R.id.done:
                if (paintingCanvas.canSave()) {
                    saveWork(true);
                }
                break;
            case R.id.play:
                if (paintingCanvas.canSave()) {
                    paintingCanvas.togglePlayback();
                    isPanelExpanded = false;
                    isPlaying = true;
                    animatePanel(true);
                }
                break;
            case R.id.undo:
                if (paintingCanvas.canSave()) {
                    paintingCanvas.undo();
                }
                break;
            case R.id.paper:
                // On an empty canvas paper opens the colour palette directly; otherwise it first
                // asks whether to save or clear.
                if (!paintingCanvas.canSave()) {
                    showBrushPopup(1);
                } else {
                    showClearDialog();
                }
                break;
            case R.id.pen:
                showBrushPopup(2);
                break;
            case R.id.shape:
                showBrushPopup(3);
                break;
        }
    }

    public void showClearDialog() {
        // Positive saves without leaving, after which the SAVE message clears the canvas; neutral
        // discards the drawing and opens the palette.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        saveWork(false);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        paintingCanvas.clearPainting();
                        showBrushPopup(1);
                        break;
                }
            }
        };
        AdvDialog.AdvDialogBuilder builder = new AdvDialog.AdvDialogBuilder(this);
        builder.setTitleResId(R.string.clear);
        builder.setContentResId(R.string.new_canvas_save);
        builder.setPositiveResId(R.string.save);
        builder.setNegativeResId(R.string.cancel);
        builder.setListener(onClickListener);
        builder.show();
    }

    private void initPopup() {
        // One grid serves all three popup modes; items is shared with the adapter and refilled in
        // place by showBrushPopup.
        gridView = new GridView(this);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int padding = (int) getResources().getDimension(R.dimen.dimen_10dp);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        gridView.setPadding(padding, padding, padding, padding);
        items = new ArrayList<>(16);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        adapter = new ColorAdapter(this, items, size.x);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Focusable and outside-touchable with a background set, so a tap outside the popup can
        // dismiss it.
        popupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showBrushPopup(int mode) {
        // Mode 1 lists palette colours, 2 brushes and 3 symmetry shapes; the adapter remembers the
        // last mode shown.
        View menuParent = findViewById(R.id.menu_parent);
        // Showing the same mode again reuses the filled list and places the popup by its already
        // measured height, so its bottom meets the top of menuParent.
        if (adapter.getMode() == mode) {
            popupWindow.showAtLocation(menuParent, Gravity.TOP, 0, menuParent.getTop() - popupWindow.getContentView().getMeasuredHeight());
        } else {
            adapter.setMode(mode);
            items.clear();

            switch (mode) {
                case 1:
                    for (int i = 0; i < BitmapColorUtils.colorPalette.length; i++) {
                        // Forces the alpha byte to 0xFF so every palette entry is opaque.
                        items.add((0xFF << 24) | BitmapColorUtils.colorPalette[i]);
                    }
                    gridView.setNumColumns(5);
                    break;
                case 2:
                    BrushEnum[] brushModes = BrushEnum.values();
                    for (int i = 0; i < brushModes.length; i++) {
                        items.add(brushModes[i].getDrawableId());
                    }
                    gridView.setNumColumns(3);
                    break;
                case 3:
                    BrushTypeEnum[] types = BrushTypeEnum.values();
                    for (int i = 0; i < types.length; i++) {
                        items.add(types[i].getDrawableId());
                    }
                    gridView.setNumColumns(4);
                    break;
            }
            adapter.notifyDataSetChanged();
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            // Offset from the bottom of the screen so the popup's bottom edge lands at the top of
            // menuParent; e.g. screen height 1920, menu top 1600 and no navigation bar give 320.
            popupWindow.showAtLocation(menuParent, Gravity.BOTTOM, 0, size.y - menuParent.getTop() + ScreenUtils.getNavigationBarHeight(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same palette or enum order used to fill items.
        switch (adapter.getMode()) {
            case 1:
                paintingCanvas.setPaintColor(items.get(position));
                break;
            case 2:
                // When bit 1 << position is set in brushState it is cleared and a reward video is
                // tried, then an interstitial, then the policy dialog; the brush is applied either
                // way.
                if (MyApplication.brushState.hasFlag(1 << position)) {
                    MyApplication.brushState.removeFlag(1 << position);
                    if (!(RewardVideo.SWITCH_BRUSH.showVideo(this) || Interstitial.SWITCH_BRUSH.showInterstitial(this, false))) {
                        EwPolicySDK.newAuthDialogBuilderForActivity(this).show();
                    }
                }
                paintingCanvas.setBrushName(BrushEnum.values()[position].getClsName());
                break;
            case 3:
                // Same bit handling for shapes through lineState; the chosen type sets mirror
                // symmetry and the rotation count.
                if (MyApplication.lineState.hasFlag(1 << position)) {
                    MyApplication.lineState.removeFlag(1 << position);
                    if (!(RewardVideo.SWITCH_LINE.showVideo(this) || Interstitial.SWITCH_LINE.showInterstitial(this, false))) {
                        EwPolicySDK.newAuthDialogBuilderForActivity(this).show();
                    }
                }
                BrushTypeEnum mode = BrushTypeEnum.values()[position];
                paintingCanvas.setAxialSymmetry(mode.isSymmetric());
                paintingCanvas.setCentralSymmetryNum(mode.getRotateNum());

                break;
        }
        popupWindow.dismiss();
    }

    private void saveWork(final boolean isExit) {
        // One progress dialog is created lazily and reused; the user cannot cancel it, so it stays
        // up until the save path dismisses it.
        if(saveDialog==null){
            saveDialog=new ProgressDialog(this);
        }
        saveDialog.setMessage(getString(R.string.save_painting));
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.setCancelable(false);
        saveDialog.show();
        new Thread(() -> saveWorkThread(isExit)).start();
    }

    /**
     * Runs on the worker thread from saveWork: on exit it stops the canvas via the main thread and
     * opens ShowWorkActivity; otherwise it leaves clearing and dialog dismissal to handler through
     * SAVE.
     */
    private void saveWorkThread(boolean isExit) {
        paintingCanvas.savePainting();
        if (isExit) {
            saveDialog.dismiss();
            handler.post(this::resetCanvas);
            if (shouldSave()) {
                addSendFlag(8, false);
            }
            launch(ShowWorkActivity.class, true);
        } else {
            handler.sendEmptyMessage(SAVE);
        }
    }

    private boolean shouldSave() {
        return false;
    }

    /**
     * Bound to the main looper so the worker thread and setupPainting can schedule canvas and
     * dialog work on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case START:
                    paintingCanvas.togglePlayback();
                    break;
                case SAVE:
                    paintingCanvas.clearPainting();
                    if (saveDialog != null && saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                    break;
            }
            return true;
        }
    });
}
