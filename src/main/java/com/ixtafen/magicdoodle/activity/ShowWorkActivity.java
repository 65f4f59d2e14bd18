/*
 * Shows the user's saved doodles as a horizontal, one-item-at-a-time carousel and lets them
 * replay, share, save to the gallery or delete the centred work. A background thread lists the
 * app's files directory, and the list is then built and sorted on the main thread. The scroll
 * listener keeps a running pixel offset, derives the current index from it and snaps to the
 * nearest item when scrolling stops. The item actions and the tap-to-open zoom all act on the path
 * at that index. Deletion removes the list entry, the work's clip folder and its image file.
 */
package com.ixtafen.magicdoodle.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drawapp.magicdoodle.R;
import com.ixtafen.billing.BillingHelperGoogle;
import com.ixtafen.magicdoodle.activity.base.BaseActivity;
import com.ixtafen.magicdoodle.utils.ToastHelper;
import com.ixtafen.magicdoodle.view.CustomAdDialogView;
import com.ixtafen.magicdoodle.view.MyImageView;
import com.ixtafen.magicdoodle.view.MyRecyclerView;
import com.ixtafen.util.GalleryUtil;
import com.ixtafen.util.PermissionsUtil;

import app.ui.drawable.FeedbackClickListener;

import dialog.AdvDialog;
import dialog.BaseDialog;
import dialog.EvaluateDialog;
import dialog.ShareDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every carousel item; taps land in onClick, and the four action
 * buttons go through onOpItem.
 */
public class ShowWorkActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Simple class name, available as a log tag.
     */
    private String TAG = ShowWorkActivity.class.getSimpleName();
    /**
     * Absolute paths of work images in display order. Built on the main thread in scanWorks and
     * changed only by deleteCurrentWork; the adapter reads it directly.
     */
    private List<String> workPaths;
    private LinearLayoutManager layoutManager;
    private WorkAdapter adapter;
    private MyRecyclerView recyclerView;
    /**
     * Width of one carousel step in pixels, the portrait screen width minus 80dp. It is both the
     * snapping unit and the divisor that turns scrollOffset into an index, so it must not be zero.
     */
    private int itemWidth;
    private ImageView previewImage;
    /**
     * Placeholder preview image shared by every item view.
     */
    private Drawable mDrawable;
    /**
     * Index of the centred work. It is set from scrollOffset when scrolling goes idle, and it can
     * be stale or out of range, which onClick and onOpItem handle by recomputing it.
     */
    private int currentIndex;
    /**
     * Screen size forced to portrait, so x is the shorter side; item views are sized from it.
     */
    private Point pt;

    private Handler handler;

    private View controlsView;

    /**
     * Set while the list is settling after a fling and cleared on a new drag or on idle. The idle
     * handler uses it to choose the snap method, and bind uses it to decide whether to tag a view.
     */
    private boolean dragging;
    /**
     * Set once an idle snap has been started and cleared when a new drag begins.
     */
    private boolean scrolledFlag;
    private FeedbackClickListener adHelper;

    /**
     * Total horizontal distance scrolled in pixels, summed from every onScrolled dx. Dividing it
     * by itemWidth gives the item index, so each scroll, including programmatic snaps, has to pass
     * through onScrolled.
     */
    private int scrollOffset = 0;

    private void deleteCurrentWork() {

        // Out-of-range indexes are ignored, which covers an empty list and a stale index.
        if(currentIndex >= 0 && currentIndex < workPaths.size()) {
            String path = workPaths.get(currentIndex);
            workPaths.remove(currentIndex);
            adapter.notifyItemRemoved(currentIndex);
            int rebindStart = Math.max(currentIndex - 1, 0);
            // Rebinds from the item before the removed one to the end, so neighbours pick up the
            // first, last or only layout that now fits their position.
            adapter.notifyItemRangeChanged(rebindStart, workPaths.size() - rebindStart);
            // When the last item was removed, selection moves back one step and the stored offset
            // is pulled back one item width, keeping offset / itemWidth in step with currentIndex.
            if (currentIndex == workPaths.size()) {
                currentIndex--;
                scrollOffset -= itemWidth;
            }
            File image = new File(path);
            // The clip folder is named after the image file name up to its first dot, so "abc.png"
            // maps to filesDir/abc. A name with no dot would make indexOf return -1 and substring
            // throw.
            String doodlePath = image.getName().substring(0, image.getName().indexOf('.'));
            File doodleFolder = new File(getFilesDir(), doodlePath);

            // listFiles returns null if the folder is absent or cannot be read, in which case the
            // folder and image deletes are still attempted.
            File[] clips = doodleFolder.listFiles();
            if (clips != null) {
                for (int i = 0; i < clips.length; i++) {
                    clips[i].delete();
                }
            }

            // The folder is deleted only after its files, since File.delete does not remove a
            // non-empty directory.
            doodleFolder.delete();
            image.delete();

            // After the last work goes, the carousel is hidden and the empty view shown.
            if (workPaths.size() == 0) {
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
                findViewById(R.id.linear).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Adapter over workPaths that picks a layout by position so the first and last items can
     * differ from middle ones.
     */
    private class WorkAdapter extends RecyclerView.Adapter<WorkViewHolder> {

        @Override
        public void onBindViewHolder(WorkViewHolder holder, int position) {
            holder.bind(workPaths.get(position));
        }

        @NonNull
        @Override
        public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int resId;
            // A lone item gets its own layout whatever its view type. Recycled holders keep their
            // layout, which is why deleteCurrentWork and the scroll listener force rebinds.
            if(getItemCount() == 1) {
                resId = R.layout.img_item_only;
            } else {
                switch (viewType) {
                    case 1:
                        resId = R.layout.img_item_first;
                        break;
                    case 3:
                        resId = R.layout.img_item_last;
                        break;
                    default:
                        resId = R.layout.img_item;
                        break;
                }
            }
            return new WorkViewHolder(getLayoutInflater().inflate(resId, parent, false));
        }

        @Override
        public int getItemCount() {
            return workPaths.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else if (position == getItemCount() - 1) {
                return 3;
            } else {
                return 2;
            }
        }

    }

    private class WorkViewHolder extends RecyclerView.ViewHolder {

        private MyImageView iv;

        public WorkViewHolder(View itemView) {
            super(itemView);
            // The inflated item layout's root view must be a MyImageView, or this cast fails.
            iv = (MyImageView) itemView;
            iv.setViewSize(pt);
            iv.setOnClickListener(ShowWorkActivity.this);
        }

        /**
         * The view's tag records the path it was last bound to. A matching tag skips the rebind,
         * and the tag is written only when not in the middle of a fling settle, or after a snap
         * has started.
         */
        public void bind(String path) {
            if (path.equals(iv.getTag())) {
                return;
            }

            iv.setImageDrawable(mDrawable);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if (!dragging || scrolledFlag) {
                iv.setTag(path);
            }

        }
    }

    private int lastAnimatedValue;
    private ValueAnimator scrollAnimator;

    /**
     * Turns free scrolling into one-item paging. It tracks the offset in onScrolled and, on idle,
     * snaps to whichever item is nearer, fading the action controls out while moving and back in
     * when centred.
     */
    private class WorkScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // With zero or one work there is nothing to page through, so the state changes are
            // ignored; onScrolled still updates the offset.
            if (workPaths.size() < 2) {
                return;
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // A new touch drag rebinds every item, clears both flags and fades the
                    // controls out.
                    adapter.notifyDataSetChanged();
                    dragging = false;
                    scrolledFlag = false;
                    animateControls(false);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // Settling follows a fling or a programmatic smooth scroll; this marks that
                    // the idle state about to come was reached by settling.
                    dragging = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    // True when the list went idle straight from a drag with no settling phase.
                    boolean flag = !dragging;
                    adapter.notifyDataSetChanged();
                    dragging = false;
                    // Example with itemWidth 1000: an offset of 2300 gives index 2 and remainder
                    // 300, so the list scrolls back 300 and stays on 2. An offset of 2700 gives
                    // remainder 700, so it scrolls forward 300 and the index becomes 3.
                    int remainder = scrollOffset % itemWidth;
                    currentIndex = scrollOffset / itemWidth;
                    if (remainder == 0) {
                        animateControls(true);
                        return;
                    }

                    // Snap to the nearest item
                    int scrollValue;
                    if (remainder < itemWidth / 2) {
                        scrollValue = -remainder;
                    } else {
                        scrollValue = itemWidth - remainder;
                        currentIndex++;
                    }
                    // After a plain drag the snap uses smoothScrollBy. When that motion ends, the
                    // idle branch runs again with remainder 0 and shows the controls.
                    if (flag) {
                        recyclerView.smoothScrollBy(scrollValue, 0);
                    } else {
                        // After a fling the snap is driven by its own animator, and any earlier
                        // snap still running is cancelled first so two of them never push the list
                        // at once.
                        if (scrollAnimator != null && scrollAnimator.isRunning()) {
                            scrollAnimator.cancel();
                        }
                        lastAnimatedValue = 0;
                        scrollAnimator = ValueAnimator.ofInt(0, scrollValue);
                        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // The animator yields absolute progress from 0 to scrollValue, and
                                // scrollBy needs a delta, so only the change since the last frame
                                // is applied. Because each delta goes through onScrolled,
                                // scrollOffset stays exact.
                                ShowWorkActivity.this.recyclerView.scrollBy((int) valueAnimator.getAnimatedValue() - lastAnimatedValue, 0);
                                lastAnimatedValue = (int) valueAnimator.getAnimatedValue();
                            }
                        });
                        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        // Duration is proportional to distance, 2 seconds per full item width; a
                        // 300 px snap with itemWidth 1000 takes 600 ms.
                        long scrollTime = 2000 * Math.abs(scrollValue) / itemWidth;
                        scrollAnimator.setDuration(scrollTime);
                        scrollAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                controlsView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                animateControls(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                controlsView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        scrollAnimator.start();
                    }
                    scrolledFlag = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only horizontal movement matters because the layout manager is horizontal.
            scrollOffset += dx;
        }
    }

    private void initViews() {
        pt = new Point();
        getWindowManager().getDefaultDisplay().getSize(pt);

        // Swapping the sides makes pt.x the shorter side whichever way the device is held.
        if (pt.x > pt.y) {
            int temp = pt.x;
            pt.x = pt.y;
            pt.y = temp;
        }

        controlsView = findViewById(R.id.linear_button);
        adHelper = new FeedbackClickListener(this);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new WorkScrollListener());
        // Decoded once and shared by all item views through bind.
        mDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_preview));
        previewImage = (ImageView) findViewById(R.id.anim_img);
        workPaths = new ArrayList<>();
        // Created here on the main thread, so scanWorks can use it to move its results back to
        // that thread.
        handler = new Handler();

        // The ad view is hidden when the billing helper reports ads as removed.
        if (BillingHelperGoogle.Companion.isAdRemoved()) {
            findViewById(R.id.adv).setVisibility(View.GONE);
        }

        // Example: a 1080 px wide screen at density 3 gives 1080 - 240 = 840 px.
        itemWidth = (int) (pt.x - getResources().getDimension(R.dimen.dimen_80dp));

        View.OnClickListener listener = view -> onOpItem(view);
        findViewById(R.id.play).setOnClickListener(listener);
        findViewById(R.id.savetoablum).setOnClickListener(listener);
        findViewById(R.id.delete).setOnClickListener(listener);
        findViewById(R.id.share).setOnClickListener(listener);
    }

    private void loadWorks() {
        File works = getFilesDir();
        // A missing files directory is created and the empty state shown with no scan.
        if (!works.exists()) {
            works.mkdir();
            findViewById(R.id.main_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {

            // When flag 8 has been received, the evaluate dialog is posted to show once the list
            // view has been laid out.
            if (hasReceivedFlag(8)){
                recyclerView.post(() -> showInterstitial());
            }else {
                BillingHelperGoogle.Companion.isAdRemoved();
            }
            // Directory listing runs off the main thread; scanWorks hands the results back through
            // handler.
            new Thread(() -> scanWorks(works)).start();
        }
    }

    private void showInterstitial() {
        BaseDialog dialog = new EvaluateDialog(this);
        dialog.setListener(adHelper);
        dialog.show();
    }

    /**
     * Adds root/images/<name>.png to workPaths when dir is a directory and that image exists, and
     * reports whether it was added.
     */
    private boolean addWorkIfExists(File root, File dir, String name) {
        if (dir.isDirectory()) {
            File png = new File(new File(root, "images"), name + ".png");
            if (png.exists()) {
                workPaths.add(png.getAbsolutePath());
                return true;
            }
        }
        return false;
    }

    private static int compareNamesDescending(String lhs, String rhs) {
        // Reverses natural string order, so "b.png" sorts before "a.png".
        return -lhs.compareTo(rhs);
    }

    private void updateEmptyState() {
        if (workPaths.isEmpty()) {
            findViewById(R.id.linear).setVisibility(View.INVISIBLE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * first scan the names
     */
    private void scanWorks(File works) {
        String[] names = works.list();
        handler.post(() -> {
            if (names != null) {
                for (String name : names) {
                    addWorkIfExists(works, works, name);
                }
            }
            // The full absolute paths are compared, so with a shared parent folder the order is by
            // file name, descending.
            Collections.sort(workPaths, (o1, o2) -> compareNamesDescending(o1, o2));
            updateEmptyState();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (PermissionsUtil.getRequestResult(requestCode, grantResults)) {
            case 1:
                // Code 1 saves the work at currentIndex as it is now, not the path captured when
                // the confirm dialog was opened.
                saveImageToAlbum(workPaths.get(currentIndex));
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

    /**
     * Only the positive button acts. Saving depends on the permission check: 0 saves at once, 2
     * shows a failure toast, and any other value does nothing here. Deleting always removes the
     * work at currentIndex.
     */
    private void onConfirmChoice(boolean isSave, String path, DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (isSave) {
                int e = PermissionsUtil.checkSavePermission(ShowWorkActivity.this);
                switch (e) {
                    case 0:
                        saveImageToAlbum(path);
                        break;
                    case 2:
                        ToastHelper.showToast(this, R.string.fail_save);
                        break;
                }
            }else {
                deleteCurrentWork();
            }
        }
    }

    private void saveImageToAlbum(String path) {
        // The gallery file is named from the app name with spaces removed, an underscore, a
        // yyyyMMddHHmmss timestamp and ".png".
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        GalleryUtil.saveImage(ShowWorkActivity.this, path,"doodle",this.getString(com.drawapp.magicdoodle.R.string.app_name).replace(" ","") + "_" + df.format(new Date())+".png","image/png");
        ToastHelper.showToast(ShowWorkActivity.this, R.string.success_save);
    }

    private void onControlsFade(ValueAnimator animation) {
        controlsView.setAlpha((float) animation.getAnimatedValue());
    }

    /**
     * Fades the action controls in or out over 200 ms. They are made visible at the start so a
     * fade-in can be seen, and they end visible or invisible depending on show.
     */
    private void animateControls(final boolean show) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(show? 0.0f: 1.0f, show? 1.0f : 0.0f);
        valueAnimator.addUpdateListener(this::onControlsFade);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                controlsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                controlsView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // An ad dialog view in the layout takes the back press and is dismissed; only when there
        // is none does the activity go back to the main screen.
        View v = findViewById(R.id.custom_ad_dialog_view);
        if (v != null) {
            ((CustomAdDialogView) v).dismiss();
            return;
        }

        addSendFlag(256, false);
        backTo(MainActivity.class, false);
    }

    @Override
    public void onClick(final View imageView) {
        String selectedPath;
        // currentIndex can be out of range, for example after a deletion, so it is recomputed from
        // the scroll offset, and the tap is dropped if that is also out of range.
        try {
            selectedPath = workPaths.get(currentIndex);
        } catch (IndexOutOfBoundsException e) {
            currentIndex = scrollOffset / itemWidth;
            if (currentIndex < 0 || currentIndex >= workPaths.size()) {
                return;
            }
            selectedPath = workPaths.get(currentIndex);
        }
        final String path = selectedPath;
        previewImage.setImageDrawable(((ImageView) imageView).getDrawable());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Starting scale is the tapped item's width less 10dp over the screen width: an 840 px
        // item with a 30 px margin on a 1080 px screen gives 0.75.
        final float scale = (imageView.getWidth() - getResources().getDimension(R.dimen.dimen_10dp))/ dm.widthPixels;
        // The starting vertical offset is the screen height times half of (1 - scale), minus the
        // item's and the list's y positions.
        final float translationY = dm.heightPixels * (1 - scale)/2 - imageView.getY() - recyclerView.getY();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                // As val goes from 0 to 1, scale grows to 1 and the translation goes from
                // -translationY to 0, zooming the preview out from the tapped item to full size.
                previewImage.setScaleX(scale + (1 - scale) * val);
                previewImage.setScaleY(scale + (1 - scale) * val);
                previewImage.setTranslationY(translationY * (val-1));
            }
        });
        valueAnimator
                .addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        previewImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Once the zoom ends, this screen finishes and the work's base name, the
                        // file name before its first dot, is passed to NewWorkActivity.
                        finish();
                        File myWorkFile = new File(path);
                        String myWorkName = myWorkFile.getName().substring(0,
                                myWorkFile.getName().indexOf('.'));
                        putValue("myWork", false, null, null, null, null, myWorkName);
                        launch(NewWorkActivity.class, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
        valueAnimator.start();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_work);

        initViews();
        loadWorks();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Before returning, onDestroy drops the list's drawing cache and asks for a garbage
        // collection.
        recyclerView.destroyDrawingCache();
        Runtime.getRuntime().gc();
    }


    /**
     * Handles the play, save, delete and share buttons for the current work. Its index recovery is
     * like onClick's, but it relies on catching the exception from the second lookup instead of a
     * bounds check.
     */
    public void onOpItem(View view) {
        String selectedPath;
        try {
            selectedPath = workPaths.get(currentIndex);
        } catch (IndexOutOfBoundsException e) {
            currentIndex = scrollOffset / itemWidth;
            try {
                selectedPath = workPaths.get(currentIndex);
            } catch (Exception e2) {
                return;
            }
        }
        final String path = selectedPath;
        switch (view.getId()) {

            case R.id.share:
                new ShareDialog.ShareDialogBuilder(ShowWorkActivity.this, path,null)
                        .show();
                break;
            case R.id.delete:
            case R.id.savetoablum:
                // Delete and save share one confirm dialog whose text and positive button depend
                // on which was pressed; the chosen path is captured for the save case.
                boolean isSave = view.getId() == R.id.savetoablum;

                AdvDialog.AdvDialogBuilder builder = new AdvDialog.AdvDialogBuilder(this);
                builder
                        .setContentResId(isSave ? R.string.confirm_save : R.string.confirm_delete_msg)
                        .setPositiveResId(isSave ? R.string.save : R.string.delete)
                        .setNegativeResId(R.string.cancel)
                        .setListener((dialog, which) -> onConfirmChoice(isSave, path, dialog, which));



                builder.show();
                break;
            case R.id.play:
                // Play sets flag 16 and opens the work in NewWorkActivity by its base file name.
                addSendFlag(16, false);
                File myWorkFile = new File(path);
                String myWorkName = myWorkFile.getName().substring(0,
                        myWorkFile.getName().indexOf('.'));
                putValue("myWork", false, null, null, null, null, myWorkName);
                launch(NewWorkActivity.class, true);
                break;
            default:
                break;
        }

    }
}
