/*
 * A FrameLayout that stacks a background view, a main view and a temp view, and turns touches into
 * coloring strokes with an undo history. Each touch-down posts a StrokeTask to a worker
 * HandlerThread. The task draws onto the temp view as onTouchEvent feeds it points, then records a
 * BrushRecord and caches the changed pixels as a numbered step. It finally hands off to
 * onStrokeFinished on the UI thread, which composes the result into the main view. Undo and redo
 * redraw the overlay bitmap plus cached steps, and a separate replay thread loops over the
 * recorded actions. setListener, setMaskBitmap and setFillTexture must run before touches are
 * handled.
 */
package com.ixtafen.magicdoodle.Coloring.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.collection.LruCache;

import com.drawapp.magicdoodle.R;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.ImageLoader;
import com.ixtafen.magicdoodle.Coloring.brush.BrushEnums;
import com.ixtafen.magicdoodle.bean.BitmapHolder;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.bean.Point;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.util.EventParams;
import com.ixtafen.util.ThreadUtil;

import java.util.ArrayList;

import brush.StrokeBrush;
import app.colorfill.ColorFiller;
import app.flags.FlagOps;

/**
 * Children stack as background at index 0, main view at 1 and temp view at 2 once reattachViews
 * has run; live strokes draw into the temp view and are then composed onto the main view, so the
 * temp view must stay on top.
 */
public class ColoringCanvas extends FrameLayout {
    private ColoringBackgroundView backgroundView;
    private ColoringMainView mainView;
    private ColoringTempView tempView;

    /**
     * Set from the layout size in updateSize; the overlay and cached strips are sized from these,
     * so they are zero until the first layout pass.
     */
    public int canvasWidth, canvasHeight;
    private float proportion;

    /**
     * Only ever cleared, by clear and reset.
     */
    private ArrayList<Object> historyList = new ArrayList<>();
    /**
     * One BrushRecord per committed stroke, in commit order; the replay loop walks it and
     * discardUndone trims it to currentStep entries, so its indices line up with step numbers.
     */
    private ArrayList<BrushRecord> actions = new ArrayList<>();
    private Handler workHandler;
    private HandlerThread workThread;
    /**
     * Maps step number, starting at 1, to the pixels that step changed plus their top-left offset;
     * replaced by clear and reset and set to null by release, which is why its users check for
     * null.
     */
    private LruCache<Integer, BitmapHolder> pageCache;
    /**
     * currentStep is the step shown, maxStep the highest step still redoable and savedStep the
     * count of steps already flattened into overlayBitmap; undo stops at savedStep and redo at
     * maxStep. speed divides the 40 ms replay frame delay, so it must be at least 1.
     */
    private int maxStep, savedStep, currentStep, speed;
    /**
     * redrawNeeded is cleared by undo, redo and markDirty and set again by discardUndone, so false
     * means steps above currentStep may still be cached and must be dropped before a new stroke is
     * recorded. loading stays true from startPainting until stopPainting.
     */
    private boolean hasHistory, redrawNeeded, loading, hasDraw;
    /**
     * Written on the UI thread and polled by the replay thread, hence volatile.
     */
    private volatile boolean paused, stopRequested;
    private Thread paintThread;
    /**
     * Kept as one instance so release can cancel the exact callback that stopPainting posted.
     */
    private final Runnable paintFinished = this::onPaintFinished;
    /**
     * idle is false while a StrokeTask runs on the worker thread; resume calls arriving then set
     * resumeRequested and are repeated by onStrokeFinished. loadingImage is set once
     * setFillTexture has built the filler and gates all touch handling.
     */
    private boolean idle = true, resumeRequested = false, undoRequested = false, loadingImage = false;
    /**
     * Handshake flag: the worker sets it before posting onStrokeFinished and spins until the UI
     * thread clears it.
     */
    private volatile boolean strokeBusy = false;
    private CanvasListener listener;
    private int brushColor = Color.parseColor("#FFE40808");
    private BrushEnums brushType = BrushEnums.COLORING_TEXTURE;
    /**
     * One-shot flags: StrokeTask logs a counting event for each true flag and then resets it, so
     * each event fires at most once per setter call.
     */
    private boolean logPaintBucket = true, logBrush = false, logTexture = true, logSolid = false;
    /**
     * Set by touch handlers on the UI thread and read by the StrokeTask loop on the worker;
     * touchEnded ends the stroke loop and strokeCancelled makes the task throw the stroke away
     * instead of committing it.
     */
    private volatile boolean strokeCancelled = false, touchEnded = false;

    /**
     * Holds every step merged out of the cache, plus loaded and exported pictures; created lazily
     * at canvasWidth x canvasHeight in ARGB_4444 by whichever path needs it first.
     */
    private Canvas overlayCanvas;
    private Bitmap overlayBitmap, maskBitmap, textureBitmap;
    private Context context;
    ColorFiller fillTool;
    private boolean coloring = false, freePaint = false;
    /**
     * Bounds returned by the last fill. For tap fills they are in fill-bitmap pixels and are
     * scaled by pointScale before caching; for free-paint fills they are used as they are.
     */
    private Rect dirtyRect;
    /**
     * 5 selects fillSmooth and the texture brush; any other value, 4 from setstyle, selects
     * fillSimple and the pure-colour brush.
     */
    private int styleCode = 5;
    private Activity activity;
    private Point pendingPoint;
    private StrokeTask currentTask;
    private int childLeft, childTop, childWidth, childHeight;
    private boolean childFlag;
    private float minScale;
    private int measuredWidth, measuredHeight;
    private int offsetX, offsetY;
    private int drawableRes;

    public ColoringCanvas(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; the same holds
        // in the other constructors.
        this.activity = (Activity) context;
        init();
    }

    public ColoringCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    public ColoringCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.activity = (Activity) context;
        init();
    }

    /* ── cacheStrip ──────────────────────────────────────────────── */

    private void cacheStrip(int strokeHalfWidth) {
        // Saves a square of side 2 × strokeHalfWidth centred on the canvas as the next undo step,
        // clipped to the canvas. On a 1000 x 800 canvas with half width 50 the strip is 100 x 100
        // at (450, 350); with half width 600 the width clamps to 1000 and the rows to 0..800,
        // giving the full canvas at (0, 0).
        int width = Math.min(canvasWidth, strokeHalfWidth * 2);
        int height = canvasHeight;
        int top = height / 2 - strokeHalfWidth;
        int bottom = height / 2 + strokeHalfWidth;
        int top2 = Math.max(0, top);
        int bottom2 = Math.min(canvasHeight, bottom);
        Bitmap strip;
        try {
            // If the rectangle does not fit the temp bitmap, createBitmap throws and the method
            // returns before the step counter moves, so no step is recorded.
            strip = Bitmap.createBitmap(tempView.getBitmap(), (canvasWidth - width) / 2, top2, width, bottom2 - top2);
        } catch (Exception e) {
            return;
        }
        BitmapHolder holder = new BitmapHolder();
        holder.setBitmap(strip);
        // BitmapHolder's width and height fields carry the strip's left and top offsets;
        // redrawSteps and the overlay merges draw the bitmap at those coordinates.
        holder.setWidth((canvasWidth - width) / 2);
        holder.setHeight(top2);
        // A new step becomes both current and maximum, so anything beyond it is no longer
        // redoable; the put may evict old steps, which BitmapCache merges into the overlay.
        currentStep = maxStep = currentStep + 1;
        if (pageCache != null) {
            pageCache.put(currentStep, holder);
        }
    }

    /* ── cacheRegion ─────────────────────────────────────────────── */

    private void cacheRegion(int width, int height, int left, int top, boolean isFreePaint) {
        // Crops the changed region out of the temp view's picture after scaling it to the view
        // size, then stores it as the next step as cacheStrip does. Coordinates are view pixels,
        // so callers scale fill-bitmap bounds by pointScale first.
        Bitmap region;
        try {
            Bitmap source;
            // Free-paint strokes read the temp view's getBitmap picture, tap fills its getbitmap
            // picture.
            if (isFreePaint) {
                source = Bitmap.createScaledBitmap(tempView.getBitmap(), getWidth(), getHeight(), true);
            } else {
                source = Bitmap.createScaledBitmap(tempView.getbitmap(), getWidth(), getHeight(), true);
            }
            // A region reaching past the scaled bitmap makes createBitmap throw, and the stroke is
            // then left uncached.
            region = Bitmap.createBitmap(source, left, top, width, height);
        } catch (Exception e) {
            return;
        }
        BitmapHolder holder = new BitmapHolder();
        holder.setBitmap(region);
        holder.setWidth(left);
        holder.setHeight(top);
        currentStep = maxStep = currentStep + 1;
        if (pageCache != null) {
            pageCache.put(currentStep, holder);
        }
    }

    /* ── redrawSteps ─────────────────────────────────────────────── */

    private void redrawSteps() {
        // Rebuilds the main view from scratch: the overlay supplies everything up to savedStep,
        // then each cached step from savedStep + 1 to currentStep is drawn at its stored offset in
        // order, so later steps cover earlier ones. With savedStep 2 and currentStep 5, steps 3, 4
        // and 5 are drawn.
        mainView.clearCanvases();
        Canvas canvas = mainView.getCanvas();
        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }

        for (int step = savedStep + 1; step <= currentStep && step > 0; step++) {
            BitmapHolder holder = pageCache.get(step);
            try {
                canvas.drawBitmap(holder.getBitmap(), holder.getWidth(), holder.getHeight(), null);
            } catch (NullPointerException e) {
                e.printStackTrace();
                maxStep = currentStep = step - 1;
                return;
            }
        }
        // postInvalidate works from any thread.
        mainView.postInvalidate();
    }

    /* ── lifecycle ───────────────────────────────────────────────── */

    private void init() {
        // Child views exist before the worker starts, so later setters can reach tempView and
        // mainView at once.
        createChildViews();
        initWorker();
    }

    private void initWorker() {
        // Counters start at zero, speed 1 gives the 40 ms replay frame delay, and redrawNeeded
        // true means there are no undone steps to discard.
        currentStep = savedStep = maxStep = 0;
        speed = 1;
        redrawNeeded = true;
        pageCache = new BitmapCache();
        // Stroke tasks run one at a time on this thread's looper; getLooper blocks until the
        // thread has started, so workHandler is ready when init returns.
        workThread = new HandlerThread("");
        workThread.start();
        Looper looper = workThread.getLooper();
        workHandler = new Handler(looper);
    }

    private void createChildViews() {
        backgroundView = new ColoringBackgroundView(getContext());
        mainView = new ColoringMainView(getContext());
        tempView = new ColoringTempView(getContext());
        // Only the background is added here; main and temp views join through reattachViews once
        // the first layout gives the canvas a size.
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addOnLayoutChangeListener(this::onLayoutChanged);
    }

    private void onLayoutChanged(View view, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes that keep the size are filtered out inside updateSize.
        updateSize(right - left, bottom - top);
    }

    private void reattachViews(LayoutParams params) {
        // addView throws if a child already has a parent, so each view is detached first; the
        // fixed indices keep temp above main above background.
        if (mainView.getParent() != null) {
            ((FrameLayout) mainView.getParent()).removeView(mainView);
        }
        if (tempView.getParent() != null) {
            ((FrameLayout) tempView.getParent()).removeView(tempView);
        }
        addView(mainView, 1, params);
        addView(tempView, 2, params);
    }

    /* ── paint loop ──────────────────────────────────────────────── */

    private void runPaintLoop() {
        // Polls every 400 ms until the temp view has its bitmap, since every replayed stroke draws
        // into it.
        while (tempView.getBitmap() == null) {
            SystemClock.sleep(400);
        }
        // Each pass replays all actions, holds the result for about two seconds, clears and starts
        // over; the only exits are the stopRequested checks.
        while (true) {
            // Whole milliseconds: speed 1 gives 40, speed 4 gives 10, and any speed above 40 gives
            // 0 and so no pacing.
            int frameDelay = 40 / speed;
            long timestamp = SystemClock.currentThreadTimeMillis();

            // Total points over all actions is the progress denominator; when it is zero no point
            // is drawn, so the division is never reached.
            int totalPoints = 0;
            for (int i = 0; i < actions.size(); i++) {
                totalPoints += actions.get(i).points.size();
            }

            int pointsDrawn = 0;
            for (int i = 0; i < actions.size(); i++) {
                BrushRecord action = actions.get(i);
                StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> brush = action.copy().createBrush(getContext());
                boolean isPaintable = action.isEnabled;
                ArrayList<Point> points = action.points;
                boolean isFill = action.isColoring;
                int styleCode = action.colorStyle;
                int color = action.color;
                boolean isFreePaint = action.isFreePaint;
                // An enabled action replays all but its last point; any other action replays every
                // point.
                int pointCount = isPaintable ? points.size() - 1 : points.size();
                Bitmap tempStub = getMaskBitmap();
                // Ratio of view width to mask width, turning stored view coordinates into
                // fill-bitmap pixels: a 1080-wide view over a 540-wide mask gives 2.0, so a tap at
                // (300, 400) fills from (150, 200).
                float pointScale = (float) getWidth() / tempStub.getWidth();
                tempView.setMode(isFill, isFreePaint);
                ColorFiller fillTool = null;

                if (points != null) {
                    // A free-paint stroke seeds a filler over the free mask, built with the mask
                    // scaled to that bitmap's size, at the first point with fill colour -1 before
                    // its brush points are drawn.
                    if (!isFill && isFreePaint) {
                        float firstX = points.get(0).getX();
                        float firstY = points.get(0).getY();
                        ColorFiller freeFiller = new ColorFiller(
                                context,
                                tempView.getFreeMaskBitmap(),
                                Bitmap.createScaledBitmap(maskBitmap, tempView.getFreeMaskBitmap().getWidth(), tempView.getFreeMaskBitmap().getHeight(), false)
                        );
                        int fillColor = -1;
                        // Keeps the seed inside the view: values below 0 become 0 and values past
                        // the edge become the edge minus one.
                        if (points.get(0).getX() < 0.0f) {
                            firstX = 0.0f;
                        } else if (points.get(0).getX() > getWidth()) {
                            firstX = getWidth() - 1;
                        }
                        if (points.get(0).getY() < 0.0f) {
                            points.get(0).setY(0.0f);
                        } else if (points.get(0).getY() > getHeight()) {
                            points.get(0).setY(getHeight() - 1);
                        }
                        dirtyRect = freeFiller.fillSimple(fillColor,
                                (int) Math.floor(firstX),
                                (int) Math.floor(firstY));
                    } else if (isFill) {
                        // Tap fills use a filler over the temp view's fill bitmap and the current
                        // mask, shaded with the texture loaded by setMaskBitmap.
                        fillTool = new ColorFiller(context, tempView.getbitmap(), maskBitmap);
                        fillTool.setShaderBitmap(textureBitmap);
                    }
                }

                for (int p = 0; p < pointCount; p++) {
                    Point point = points.get(p);
                    if (point != null) {
                        if (isFill) {
                            // A fill replays only its first point, and only when it maps to
                            // coordinates above zero on both axes; later points still count
                            // towards progress and pacing.
                            if (p == 0) {
                                int x = (int) Math.floor(point.getX() / pointScale);
                                int y = (int) Math.floor(point.getY() / pointScale);
                                if (x > 0 && y > 0) {
                                    if (styleCode == 5) {
                                        dirtyRect = fillTool.fillSmooth(color, x, y);
                                    } else {
                                        dirtyRect = fillTool.fillSimple(color, x, y);
                                    }
                                    brush.addPoint(point);
                                }
                            }
                        } else {
                            brush.addPointAndDraw(point, tempView.getCanvas(), null);
                        }
                        pointsDrawn++;
                        if (listener != null) {
                            // After 30 of 120 total points the listener receives 25.
                            listener.onProgress(pointsDrawn * 100 / totalPoints);
                        }

                        // Pausing parks the thread here in 200 ms steps; inside a pass a stop is
                        // only seen while paused, which is why stop sets both flags.
                        while (paused) {
                            if (stopRequested) {
                                stopPainting();
                                return;
                            }
                            SystemClock.sleep(200);
                        }

                        // Sleeps out the rest of the frame, ten times as long for fills: with a 40
                        // ms frame and 15 ms elapsed, a brush point sleeps 25 ms and a fill 250
                        // ms.
                        long now = SystemClock.currentThreadTimeMillis();
                        if (now - timestamp < frameDelay) {
                            long sleepDuration = (frameDelay - now + timestamp) * (isFill ? 10 : 1);
                            SystemClock.sleep(sleepDuration);
                        }

                        // Read again at each point, so a setSpeed during replay takes effect at
                        // the next point.
                        frameDelay = 40 / speed;
                        timestamp = now;
                    }
                }

                // Finishes the action: a fill draws only the cursor and then pauses 200 ms more,
                // while a brush draws the whole stroke.
                if (isFill) {
                    brush.drawCursor(tempView.getCanvas());
                } else {
                    brush.drawAll(tempView.getCanvas(), null);
                }

                if (isFill) {
                    SystemClock.sleep(200);
                }
            }

            // Holds the finished replay for ten 200 ms slices, checking for a stop in each, before
            // clearing the temp view for the next pass.
            for (int i = 0; i < 10; i++) {
                if (stopRequested) {
                    stopPainting();
                    return;
                }
                SystemClock.sleep(200);
            }

            tempView.clearBitmaps();
        }
    }

    /**
     * Runs on the UI thread through post from stopPainting; shows the main view that startPainting
     * hid and empties the temp view the replay used.
     */
    private void onPaintFinished() {
        mainView.setVisibility(VISIBLE);
        tempView.stopRedraw();
        tempView.clearBitmaps();
        if (listener != null) {
            listener.onPaintStateChanged(false);
        }
    }

    /* ── size / layout ───────────────────────────────────────────── */

    private void updateSize(int width, int height) {
        // Unchanged sizes return early, so repeated layout passes neither re-add views nor reset
        // offsets.
        if (canvasWidth == width && canvasHeight == height) {
            return;
        }
        canvasWidth = width;
        canvasHeight = height;
        offsetX = offsetY = 0;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fewer than three children means main and temp are not attached yet; reattaching is
        // pushed to the main thread because the view tree may only change there.
        if (getChildCount() < 3) {
            ThreadUtil.runOnMainThread(() -> reattachViews(params));
        } else {
            mainView.setLayoutParams(params);
            tempView.setLayoutParams(params);
        }
    }

    /* ── painting control ────────────────────────────────────────── */

    private void startPainting() {
        // The main view is hidden so that the replay drawn on the temp view shows over the
        // background alone.
        mainView.setVisibility(INVISIBLE);
        redrawNeeded = true;
        loading = true;
        paused = false;
        stopRequested = false;
        // listener must be set before resume, since getState is called without a null check; state
        // 0 starts the replay from an empty temp view.
        if (listener.getState() == 0) {
            tempView.clearBitmaps();
        }
        // A new thread is made for each start; resume only reaches here while loading is false,
        // which stopPainting restores.
        paintThread = new Thread(this::runPaintLoop);
        paintThread.start();
        tempView.requestRedraw();
    }

    private void stopPainting() {
        // Called on the replay thread; the view work is posted so views are touched only on the UI
        // thread.
        loading = false;
        post(paintFinished);
    }

    /**
     * Ends a replay at its next point, where the loop sees a stop while paused; onPaintFinished
     * then shows the picture again.
     */
    public void stop() {
        stopRequested = true;
        paused = true;
    }

    private void clearOverlay() {
        // Empties the main view and the overlay; cached steps and counters are left alone.
        mainView.clearCanvases();
        mainView.invalidate();
        if (overlayCanvas != null) {
            overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    /* ── cache eviction ──────────────────────────────────────────── */

    private void spillOldestToOverlay() {
        // Flattens the oldest still-undoable step into the overlay so the cache frees its memory;
        // after this, undo cannot go back past it.
        int nextStep = savedStep + 1;
        BitmapHolder holder = pageCache.get(nextStep);
        if (holder != null) {
            if (overlayCanvas == null) {
                overlayBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
                overlayCanvas = new Canvas(overlayBitmap);
            }
            try {
                overlayCanvas.drawBitmap(holder.getBitmap(), holder.getWidth(), holder.getHeight(), null);
                // remove passes evicted = false to entryRemoved, so savedStep is raised once, by
                // the increment below, not twice.
                pageCache.remove(savedStep + 1);
                holder.getBitmap().recycle();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }
            savedStep++;
        }
    }

    /* ── undo / redo ─────────────────────────────────────────────── */

    public void undo() {
        // Steps up to savedStep live only in the overlay, so undo cannot go below it.
        if (currentStep == savedStep) {
            return;
        }
        // Marks that undone steps exist, so the next committed stroke discards them through
        // discardUndone.
        redrawNeeded = false;
        currentStep--;
        redrawSteps();
        listener.onRefresh();
    }

    public void clearTempViewAsync() {
        // Posted so the clear runs on the UI thread.
        tempView.post(new Runnable() {
            @Override
            public void run() {
                tempView.clearBitmaps();
            }
        });
    }

    /**
     * Runs when a stroke is committed after undo, redo or markDirty: cached steps above
     * currentStep are recycled and removed, and actions is cut to currentStep entries. With
     * maxStep 5 and currentStep 3, steps 4 and 5 and action indices 4 and 3 are dropped, leaving
     * three actions.
     */
    public void discardUndone() {
        if (redrawNeeded) {
            return;
        }
        int step = currentStep;
        for (int i = step + 1; i <= maxStep; i++) {
            BitmapHolder holder = pageCache.get(i);
            holder.getBitmap().recycle();
            pageCache.remove(i);
        }
        for (int i = actions.size() - 1; i >= currentStep; i--) {
            actions.remove(i);
        }
        // The next committed stroke becomes step currentStep + 1.
        maxStep = currentStep;
        redrawNeeded = true;
    }

    public void markDirty() {
        // Makes the next discardUndone run even without an undo.
        redrawNeeded = false;
        invalidate();
    }

    /* ── bitmap export ───────────────────────────────────────────── */

    public Bitmap exportBitmap(boolean clearWork) {
        // Flattens the canvas into one ARGB_4444 bitmap: background colour, then the main view's
        // composed picture, then the temp view's mask. The result is also drawn into the overlay,
        // so later redrawSteps calls start from it.
        Bitmap result = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundView.getBackgroundColor());
        Bitmap mainCopy = mainView.getComposedBitmap(clearWork);
        if (mainCopy != null) {
            canvas.drawBitmap(mainCopy, 0, 0, null);
        }
        tempView.drawMask(canvas);
        if (overlayCanvas == null) {
            overlayBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        overlayCanvas.drawBitmap(result, 0, 0, null);
        return result;
    }

    /* ── touch ───────────────────────────────────────────────────── */

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // listener must be set before any touch arrives. In any state but 1 the canvas takes every
        // event and stops the parent from intercepting.
        int state = listener.getState();
        if (state != 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        switch (event.getActionMasked()) {
            // ACTION_DOWN: the parent is blocked from intercepting only while no fill texture is
            // loaded; once loadingImage is set, the parent may take over the gesture.
            case 0:
                if (!loadingImage) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
            // ACTION_POINTER_DOWN: a second finger ends and cancels the current stroke and hands
            // the gesture to the parent.
            case 5:
                touchEnded = true;
                strokeCancelled = true;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
        }
        // Remaining events take the normal dispatch path, which reaches onTouchEvent.
        return super.dispatchTouchEvent(event);
    }

    public void resetTransform() {
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0.0f);
        setTranslationY(0.0f);
    }

    /* ── getters / setters ───────────────────────────────────────── */

    public BrushRecord getActions() {
        // Returns the most recently recorded action, or null when there is none.
        return actions.size() > 0 ? actions.get(actions.size() - 1) : null;
    }

    public Bitmap getBitmap() {
        return backgroundView.getBackgroundBitmap();
    }

    public int getBrushColor() {
        return brushColor;
    }

    public boolean getColoring() {
        return coloring;
    }

    public int getCurrentPos() {
        return currentStep;
    }

    public boolean getFreePaint() {
        return freePaint;
    }

    public boolean getHasDraw() {
        return hasDraw;
    }

    public Bitmap getMaskBitmap() {
        return tempView.getMaskBitmap();
    }

    public float getMinScale() {
        return minScale;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean getisLoading() {
        return loadingImage;
    }

    public boolean getstyle() {
        // True while the texture style, code 5, is active.
        return styleCode == 5;
    }

    public boolean canUndo() {
        // hasHistory is set by setPainting with data and by every finished StrokeTask, and cleared
        // by clear and reset.
        return hasHistory && currentStep != 0;
    }

    public boolean canRedo() {
        // Besides being non-zero, currentStep must equal savedStep.
        return hasHistory && currentStep != 0 && currentStep == savedStep;
    }

    /* ── image load ──────────────────────────────────────────────── */

    Bitmap loadedBitmap;

    public void loadImage(String imagePath, Work work) {
        // Loads synchronously on the calling thread; a null result leaves the canvas unchanged.
        loadedBitmap = ImageLoader.loadBitmap(imagePath);
        if (loadedBitmap == null) return;
        // When the work's state contains flag 1, the work takes the loaded image's dimensions.
        if (FlagOps.contains(work.getState(), 1L)) {
            work.setWidth(loadedBitmap.getWidth());
            work.setHeight(loadedBitmap.getHeight());
        }
        // Drawing on the main view is posted to the UI thread, while the overlay copy below
        // happens at once, so the image survives redrawSteps.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                mainView.drawBitmapOnBase(loadedBitmap);
            }
        });
        // canvasWidth and canvasHeight must already be set by layout, since createBitmap rejects a
        // zero size.
        if (overlayCanvas == null) {
            overlayBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
            overlayCanvas = new Canvas(overlayBitmap);
        }
        overlayCanvas.drawBitmap(loadedBitmap, 0, 0, null);
    }

    public void setFillTexture(Bitmap texture) {
        // Runs on the UI thread: the given bitmap becomes the mask for the filler used by tap
        // fills, and loadingImage true enables touch handling.
        tempView.post(new Runnable() {
            @Override
            public void run() {
                fillTool = new ColorFiller(context, tempView.getbitmap(), texture);
                fillTool.setShaderBitmap(textureBitmap);
                maskBitmap = texture;
                loadingImage = true;
            }
        });
    }

    /* ── measure & touch handling ────────────────────────────────── */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever the measure mode, so the canvas fills what the parent
        // offers.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        minScale = 1.0f;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until setFillTexture has run, every touch is swallowed.
        if (!loadingImage) return true;

        int listenerState = listener.getState();
        if (listenerState != 1) {
            // Ends the in-progress stroke when the finger lifts
            if (event.getAction() == MotionEvent.ACTION_UP && currentTask != null) {
                touchEnded = true;
            }
            listener.onIgnoredTouch();
            return true;
        }

        // Coordinates are truncated to whole view pixels.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        switch (event.getAction()) {
            // A stroke starts only strictly inside the view; each down posts a new StrokeTask,
            // which queues behind any task still running on the worker.
            case 0:  // ACTION_DOWN
                if (touchX > 0 && touchY > 0 && touchX < getWidth() && touchY < getHeight()) {
                    touchEnded = false;
                    strokeCancelled = false;
                    StrokeTask task = new StrokeTask(new Point(touchX, touchY));
                    workHandler.post(task);
                    currentTask = task;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case 2:  // ACTION_MOVE
                // Moves only replace the task's latest point, which the worker reads; multi-touch
                // moves and moves after the stroke ended are ignored.
                if (currentTask == null) {
                    return true;
                }
                if (coloring) {
                    // Tap fills ignore moves that leave the view, so the fill point stays inside;
                    // brush strokes accept any position.
                    if (touchX >= 0 && touchY >= 0 && touchX <= getWidth() && touchY <= getHeight()) {
                        if (event.getPointerCount() < 2 && !touchEnded) {
                            currentTask.point = new Point(touchX, touchY);
                        }
                    }
                } else {
                    if (event.getPointerCount() < 2 && !touchEnded) {
                        currentTask.point = new Point(touchX, touchY);
                    }
                }
                return true;
            // Up and cancel only flag the end; the worker finishes and commits the stroke on its
            // own thread.
            case 1:  // ACTION_UP
            case 3:  // ACTION_CANCEL
                touchEnded = true;
                return true;
            default:
                return true;
        }
    }

    /* ── cleanup ─────────────────────────────────────────────────── */

    public void release() {
        // The replay ends before its bitmaps are recycled, and its teardown is dropped with them.
        stop();
        // Joining waits for the replay thread to see the stop, at its next point or its next 200
        // ms check; with no replay ever started, paintThread is null and this is skipped.
        if (paintThread != null) {
            try {
                paintThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        removeCallbacks(paintFinished);
        // quit drops StrokeTasks still queued on the worker.
        if (workThread != null) {
            workThread.quit();
        }
        // Leaves redrawNeeded false, so any later discardUndone runs.
        markDirty();
        tempView.recycleBitmaps();
        mainView.recycleBitmaps();
        backgroundView.recycleBitmap();
        // evictAll passes each cached step to entryRemoved as evicted, which draws it into the
        // overlay and recycles it; the overlay itself is recycled only afterwards.
        if (pageCache != null) {
            pageCache.evictAll();
        }
        pageCache = null;
        Runtime.getRuntime().gc();
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        if (textureBitmap != null && !textureBitmap.isRecycled()) {
            textureBitmap.recycle();
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        if (fillTool != null) {
            fillTool.release();
        }
    }

    /* ── setters ─────────────────────────────────────────────────── */

    public void set(boolean coloring) {
        // Turning tap-fill mode on also turns free paint off; setColoring leaves freePaint alone.
        this.coloring = coloring;
        if (coloring) {
            freePaint = false;
        }
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    public void setChildSize(int left, int top, int width, int height, boolean flag) {
        childLeft = left;
        childTop = top;
        childWidth = width;
        childHeight = height;
        childFlag = flag;
    }

    public void setColoring(boolean coloring) {
        this.coloring = coloring;
    }

    public void setDrawableId(int resId) {
        drawableRes = resId;
    }

    public void setFreePaint(boolean freePaint) {
        this.freePaint = freePaint;
    }

    public void setFilterBitmap(int filterStyle, int brushStyle) {
        mainView.setFilterBitmap(filterStyle, brushStyle);
    }

    public void setFreePaint() {
        // Toggles free paint.
        freePaint = !freePaint;
    }

    public void setListener(CanvasListener listener) {
        this.listener = listener;
    }

    public void setLogBrush() {
        logBrush = true;
    }

    public void setLogPaintBucket() {
        logPaintBucket = true;
    }

    public void setLogSolid() {
        logSolid = true;
    }

    public void setLogTexture() {
        logTexture = true;
    }

    public void setMaskBitmap(Bitmap bitmap) {
        tempView.setMaskBitmap(bitmap);
        // The texture resource is decoded again on every call; it shades tap fills.
        textureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.texture);
    }

    public void setPainting(ArrayList<BrushRecord> data) {
        // Keeps the given list itself as the action list, so StrokeTask appends to it and
        // discardUndone trims it.
        actions = data;
        if (!data.isEmpty()) {
            // Every loaded action counts as a step already saved, so undo cannot reach them and
            // nothing is cached for them; an empty list leaves the counters untouched.
            int count = data.size();
            currentStep = count;
            savedStep = count;
            maxStep = count;
            hasHistory = true;
        }
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setstyle() {
        // Flips between the two styles; brushType is chosen from the old code, so 5 becomes
        // PURE_COLOR with code 4 and 4 becomes COLORING_TEXTURE with code 5.
        brushType = styleCode == 5 ? BrushEnums.PURE_COLOR : BrushEnums.COLORING_TEXTURE;
        styleCode = styleCode == 5 ? 4 : 5;
    }

    public void setstyle(boolean useTexture) {
        brushType = useTexture ? BrushEnums.COLORING_TEXTURE : BrushEnums.PURE_COLOR;
        styleCode = useTexture ? 5 : 4;
    }

    /* ── resume / size ───────────────────────────────────────────── */

    public void resume() {
        // While a stroke runs, the request is stored and onStrokeFinished calls resume again.
        if (!idle) {
            resumeRequested = true;
            return;
        }
        // An active replay, with loading true, is not started twice.
        if (!loading) {
            startPainting();
            if (listener != null) {
                listener.onPaintStateChanged(true);
            }
        }
    }

    public void updateSizeFromView() {
        updateSize(getWidth(), getHeight());
    }

    /* ── redo / clear / reset ────────────────────────────────────── */

    public void redo() {
        // Nothing to redo when already at maxStep.
        if (currentStep == maxStep) {
            return;
        }
        redrawNeeded = false;
        currentStep++;
        redrawSteps();
        listener.onRefresh();
    }

    public void clear() {
        // Wipes the overlay, counters and history. The cache is replaced without evictAll, so its
        // entries are not merged into the overlay.
        clearOverlay();
        maxStep = 0;
        currentStep = 0;
        savedStep = 0;
        hasHistory = false;
        redrawNeeded = true;
        pageCache = null;
        Runtime.getRuntime().gc();
        pageCache = new BitmapCache();
        historyList.clear();
    }

    public void reset() {
        if (pageCache != null) {
            // Recycles the bitmaps of steps above savedStep up to currentStep before dropping the
            // cache. Afterwards all three counters equal maxStep, so neither undo nor redo has
            // anywhere to go.
            for (int i = currentStep; i > savedStep; i--) {
                BitmapHolder holder = pageCache.get(i);
                holder.getBitmap().recycle();
            }
        }
        pageCache = null;
        Runtime.getRuntime().gc();
        pageCache = new BitmapCache();
        historyList.clear();
        savedStep = maxStep;
        currentStep = maxStep;
        hasHistory = false;
    }

    /* ── interfaces ──────────────────────────────────────────────── */

    public interface CanvasListener {
        /**
         * Replay progress in percent, 0 to 100.
         */
        void onProgress(int percent);

        /**
         * Called for touches that arrive while the state is not 1.
         */
        void onIgnoredTouch();

        /**
         * true when a replay starts, false when it finishes.
         */
        void onPaintStateChanged(boolean painting);

        /**
         * 1 is the only state in which touches draw; 0 makes startPainting clear the temp view
         * first.
         */
        int getState();

        /**
         * Called after undo, redo and each composed stroke.
         */
        void onRefresh();
    }

    /* ── inner classes ───────────────────────────────────────────── */

    private class BitmapCache extends LruCache<Integer, BitmapHolder> {
        /**
         * Capacity is in kilobytes: a tenth of the heap the process can still grow into, max minus
         * total plus free. With max 256 MB, total 100 MB and free 20 MB that is 176 MB, or 180224
         * KB, so an 18022 KB cache.
         */
        public BitmapCache() {
            super((int) ((Runtime.getRuntime().maxMemory()
                    - Runtime.getRuntime().totalMemory()
                    + Runtime.getRuntime().freeMemory()) / 1024L) / 10);
        }

        @Override
        protected int sizeOf(Integer key, BitmapHolder value) {
            // Whole kilobytes, matching the capacity unit: 400 row bytes by 100 rows counts as 39.
            return value.getBitmap().getRowBytes() * value.getBitmap().getHeight() / 1024;
        }

        @Override
        protected void entryRemoved(boolean evicted, Integer key, BitmapHolder oldValue, BitmapHolder newValue) {
            // Only LRU trimming counts here; explicit remove and replacement by put pass evicted =
            // false. An evicted step stays visible by being drawn into the overlay, and savedStep
            // rises so undo stops above it.
            if (evicted) {
                // Evicted steps are merged into the overlay bitmap
                savedStep = savedStep + 1;
                if (overlayCanvas == null) {
                    overlayBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
                    overlayCanvas = new Canvas(overlayBitmap);
                }
                if (oldValue.getBitmap() != null && !oldValue.getBitmap().isRecycled()) {
                    overlayCanvas.drawBitmap(oldValue.getBitmap(), oldValue.getWidth(), oldValue.getHeight(), null);
                    oldValue.getBitmap().recycle();
                }
            }
        }
    }

    /**
     * One finger stroke, run on the worker thread: it draws live onto the temp view while
     * onTouchEvent feeds it points, then commits the stroke as an action and undo step and hands
     * off to onStrokeFinished on the UI thread.
     */
    private class StrokeTask implements Runnable {
        /**
         * Latest touch point, written by the UI thread on moves; the worker nulls it once a brush
         * point is drawn.
         */
        private Point point;

        public StrokeTask(Point startPoint) {
            point = startPoint;
        }

        @Override
        public void run() {
            // Stays false until the handoff, so resume calls are deferred meanwhile.
            idle = false;

            // View-to-mask scale as in the replay loop: a view twice the mask's width gives 2.0.
            float pointScale = (float) getWidth() / getMaskBitmap().getWidth();
            tempView.setInvalidateWithoutStop(true);
            tempView.setMode(coloring, freePaint);

            // The colour is captured at stroke start, so a change during the stroke applies to the
            // next one.
            int brushColor = ColoringCanvas.this.brushColor;
            // The record takes the current colour, mode, style and proportion, with empty point
            // lists.
            BrushRecord action = new BrushRecord(
                    brushColor,
                    1,
                    false, false, false, false, false,
                    brushType.No,
                    false,
                    new ArrayList<Point>(),
                    new ArrayList<Float>(),
                    proportion,
                    coloring,
                    styleCode,
                    freePaint,
                    0
            );

            BrushStroke<BrushRecord> data = new BrushStroke<>(action);
            StrokeBrush brush = brushType.getBrush(getContext(), data);

            // Each flag logs its counting event once and is then cleared.
            if (logTexture) {
                EwEventSDK.getInstance().logEvent(getContext(), "counting",
                        EventParams.of(new String[]{"target_key", "Color_use", "target_id", "glitter"}).build());
                logTexture = false;
            }
            if (logBrush) {
                EwEventSDK.getInstance().logEvent(getContext(), "counting",
                        EventParams.of(new String[]{"target_key", "Color_use", "target_id", "brush"}).build());
                logBrush = false;
            }
            if (logPaintBucket) {
                EwEventSDK.getInstance().logEvent(getContext(), "counting",
                        EventParams.of(new String[]{"target_key", "Color_use", "target_id", "Paint_bucket"}).build());
                logPaintBucket = false;
            }
            if (logSolid) {
                EwEventSDK.getInstance().logEvent(getContext(), "counting",
                        EventParams.of(new String[]{"target_key", "Color_use", "target_id", "solid"}).build());
                logSolid = false;
            }

            Point current = point;
            long timeStamp = SystemClock.currentThreadTimeMillis();
            // In brush mode the first point is drawn at once; in tap-fill mode nothing is drawn
            // until the finger lifts.
            if (current != null && !ColoringCanvas.this.coloring) {
                if (freePaint) {
                    ColorFiller freeFiller = new ColorFiller(
                            context,
                            tempView.getFreeMaskBitmap(),
                            Bitmap.createScaledBitmap(maskBitmap, tempView.getFreeMaskBitmap().getWidth(), tempView.getFreeMaskBitmap().getHeight(), false)
                    );
                    // Clamp: below 0 becomes 0, and at or past the edge becomes size minus 10, so
                    // x 510 on a 500-wide mask becomes 490.
                    if (current.getX() < 0.0f) {
                        current.setX(0.0f);
                    } else if (current.getX() >= tempView.getFreeMaskBitmap().getWidth()) {
                        current.setX(tempView.getFreeMaskBitmap().getWidth() - 10);
                    }
                    if (current.getY() < 0.0f) {
                        current.setY(0.0f);
                    } else if (current.getY() >= tempView.getFreeMaskBitmap().getHeight()) {
                        current.setY(tempView.getFreeMaskBitmap().getHeight() - 10);
                    }
                    dirtyRect = freeFiller.fillSimple(-1,
                            (int) Math.floor(current.getX()),
                            (int) Math.floor(current.getY()));
                }
                brush.addPointAndDraw(current, tempView.getCanvas(), null);
            }

            // Polls until up, cancel or a second finger. In brush mode each new point is drawn and
            // cleared, and without one the loop waits to keep about 10 ms between polls; in
            // tap-fill mode the point is left in place, so current tracks the latest position.
            while (!touchEnded) {
                current = point;
                if (current == null) {
                    long nowTime = SystemClock.currentThreadTimeMillis();
                    long elapsed = nowTime - timeStamp;
                    if (elapsed >= 10L) {
                        timeStamp = nowTime;
                    } else {
                        SystemClock.sleep(10L - elapsed);
                        timeStamp = SystemClock.currentThreadTimeMillis();
                    }
                } else {
                    if (!ColoringCanvas.this.coloring) {
                        brush.addPointAndDraw(current, tempView.getCanvas(), null);
                        point = null;
                    }
                }
            }

            // The last point is clamped into the view and kept in pendingPoint for the fills with
            // colour 0 below and in onStrokeFinished.
            if (current != null) {
                if (current.getX() < 0.0f) {
                    current.setX(0.0f);
                } else if (current.getX() > getWidth()) {
                    current.setX(getWidth() - 1);
                }
                if (current.getY() < 0.0f) {
                    current.setY(0.0f);
                } else if (current.getY() > getHeight()) {
                    current.setY(getHeight() - 1);
                }
                pendingPoint = new Point(current.getX(), current.getY());
            }

            if (!strokeCancelled) {
                // A committed stroke first drops any undone steps, so it becomes the new top of
                // history.
                discardUndone();

                // A tap fill happens once, at the lift point, mapped to fill-bitmap pixels and
                // clamped ten pixels inside the far edges: on a 500-wide bitmap x 512 becomes 490.
                // The fill bounds go to dirtyRect.
                if (coloring && current != null && (current.getX() > 0.0f && current.getY() > 0.0f)) {
                    int x = (int) Math.floor(current.getX() / pointScale);
                    int y = (int) Math.floor(current.getY() / pointScale);

                    if (x < 0) {
                        x = 0;
                    } else if (x >= tempView.getbitmap().getWidth()) {
                        x = tempView.getbitmap().getWidth() - 10;
                    }

                    if (y < 0) {
                        y = 0;
                    } else if (y >= tempView.getbitmap().getHeight()) {
                        y = tempView.getbitmap().getHeight() - 10;
                    }

                    if (styleCode == 5) {
                        dirtyRect = fillTool.fillSmooth(brushColor, x, y);
                    } else {
                        dirtyRect = fillTool.fillSimple(brushColor, x, y);
                    }
                    brush.addPoint(current);
                }
            }
            point = null;

            if (!strokeCancelled) {
                if (coloring) {
                    brush.drawCursor(tempView.getCanvas());
                } else {
                    brush.drawAll(tempView.getCanvas(), null);
                }
            } else {
                // A cancelled stroke leaves nothing drawn: the temp view is cleared, and in
                // tap-fill mode the fill bitmap is filled with colour 0 at the pending point.
                tempView.clearBitmaps();
                if (!(!coloring || pendingPoint == null)) {
                    int x = (int) Math.floor(pendingPoint.getX() / pointScale);
                    int y = (int) Math.floor(pendingPoint.getY() / pointScale);
                    if (x < 0) {
                        x = 0;
                    } else if (x >= tempView.getbitmap().getWidth()) {
                        x = tempView.getbitmap().getWidth() - 10;
                    }
                    if (y < 0) {
                        y = 0;
                    } else if (y >= tempView.getbitmap().getHeight()) {
                        y = tempView.getbitmap().getHeight() - 10;
                    }
                    fillTool.fillSimple(0, x, y);
                }
            }

            tempView.setInvalidateWithoutStop(false);
            // Used as the brush stroke's half width for cacheStrip; a value of zero or less
            // records nothing for a brush stroke.
            int drawWidth = brush.getMode();

            if (!strokeCancelled) {
                if (coloring) {
                    // Tap fills always record, and cache the fill bounds scaled to view pixels:
                    // bounds 40 x 30 at (10, 20) with scale 2.0 cache 80 x 60 at (20, 40).
                    actions.add(action);
                    cacheRegion(
                            (int) (dirtyRect.width() * pointScale),
                            (int) (dirtyRect.height() * pointScale),
                            (int) (dirtyRect.left * pointScale),
                            (int) (dirtyRect.top * pointScale),
                            false
                    );
                } else if (drawWidth > 0) {
                    // Free-paint strokes are cached later, in onStrokeFinished, from the free
                    // filler's bounds; ordinary brush strokes cache a centred strip here.
                    if (freePaint) {
                        actions.add(action);
                    } else {
                        actions.add(action);
                        cacheStrip(drawWidth);
                    }
                }
                if (!hasDraw) {
                    hasDraw = true;
                }
            }

            // idle goes true before the handoff, so a resume repeated from onStrokeFinished runs
            // at once.
            idle = true;
            hasHistory = true;
            strokeBusy = true;
            post(() -> onStrokeFinished(brush, pointScale));
            // Blocks the worker until onStrokeFinished clears strokeBusy, so the next queued
            // stroke cannot touch the temp view while it is composed.
            while (strokeBusy) {
                SystemClock.sleep(10L);
            }
        }

        /**
         * Runs on the UI thread.
         */
        private void onStrokeFinished(StrokeBrush brush, float scale) {
            // Only strokes with a positive brush mode that were not cancelled are composed.
            if (brush.getMode() > 0 && !strokeCancelled) {
                if (!coloring && freePaint) {
                    cacheRegion(
                            (int) Math.floor(dirtyRect.width()),
                            (int) Math.floor(dirtyRect.height()),
                            dirtyRect.left,
                            dirtyRect.top,
                            true
                    );
                }
                listener.onRefresh();
                // The temp view's picture is baked into the main view, and the temp view is
                // cleared for the next stroke.
                mainView.drawBitmapOnBase(tempView.getBitmap());
                tempView.clearBitmaps();
                if (pageCache != null) {
                    // Usage above 80% of a freshly computed one-tenth of headroom spills one step
                    // into the overlay per stroke: with 18022 KB that is above about 14418 KB.
                    double presentationByteLimit = (Runtime.getRuntime().maxMemory()
                            - Runtime.getRuntime().totalMemory()
                            + Runtime.getRuntime().freeMemory()) / 1024L / 10L;
                    if (pageCache.size() > presentationByteLimit * 0.8) {
                        spillOldestToOverlay();
                    }
                }
            }
            // In tap-fill mode the fill bitmap is filled with colour 0 at the lift point after
            // composing, using the same clamp as in run.
            if (pendingPoint != null && coloring) {
                int x = (int) Math.floor(pendingPoint.getX() / scale);
                int y = (int) Math.floor(pendingPoint.getY() / scale);
                if (x < 0) {
                    x = 0;
                } else if (x >= tempView.getbitmap().getWidth()) {
                    x = tempView.getbitmap().getWidth() - 10;
                }
                if (y < 0) {
                    y = 0;
                } else if (y >= tempView.getbitmap().getHeight()) {
                    y = tempView.getbitmap().getHeight() - 10;
                }
                fillTool.fillSimple(0, x, y);
            }
            // Releases the worker waiting in run.
            strokeBusy = false;
            pendingPoint = null;
            // A deferred resume takes priority over an undo request, and both flags are cleared.
            if (resumeRequested) {
                resumeRequested = false;
                undoRequested = false;
                resume();
            } else if (undoRequested) {
                undoRequested = false;
                undo();
            }
        }
    }
}
