/*
 * Layers a background, main and temp view, and draws each touch stroke on a HandlerThread: the
 * brush paints the temp layer while the UI thread feeds it move points through volatile fields. A
 * finished stroke is added to the PaintingTrack, cropped into a BitmapHolder keyed by a rising
 * action count, and merged onto the main layer on the UI thread. Undo rebuilds the main layer from
 * a flattened cache bitmap plus the fragments after savedIndex. Fragments evicted from the LRU
 * cache are flattened into that bitmap and move savedIndex forward, so they can no longer be
 * undone. Playback redraws every recorded action on its own thread and reports progress and state
 * to a PaintingListener, whose playback state decides whether touches draw.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.collection.LruCache;

import com.ixtafen.ad.base.AdManager;
import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.bean.BitmapHolder;
import com.ixtafen.magicdoodle.bean.PaintingTrack;
import com.ixtafen.magicdoodle.bean.Point;
import com.ixtafen.magicdoodle.brush.FaGuangXian;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.BitmapUtils;
import com.ixtafen.magicdoodle.utils.BrushFactory;
import com.ixtafen.magicdoodle.utils.FileStorageUtils;

import java.io.File;

import brush.Brush;

/**
 * Receives touch input, manages playback, and coordinates background, main and temporary drawing layers.
 */
public class PaintingCanvas extends FrameLayout {
    /**
     * Set by the UI thread on up or cancel and polled by the stroke task's loop; volatile so the
     * handler thread sees the change and leaves that loop.
     */
    private volatile boolean strokeFinished = false;
    private PaintingBackgroundView backgroundView;
    private PaintingMainView mainView;
    private PaintingTempView tempView;
    private boolean animating;
    private PaintingListener listener;
    private PaintingTrack painting;
    private Brush brush;

    /**
     * False from the start of a stroke task until its action is recorded; meanwhile toggle and
     * undo requests are only stored in the two pending flags and replayed by onStrokeCommitted.
     */
    private boolean ready = true;
    private boolean pendingToggle = false;//是否播放
    private boolean pendingUndo = false;//是否执行撤销

    /**
     * Actions up to this count live only in cacheBitmap, and undo stops once cachedCount falls to
     * it.
     */
    private int savedIndex;//主层bitmap 已经保存到备份bitmapCache中的动作下标
    /**
     * Raised by cacheCurrentBitmap after each recorded stroke and used as that stroke's cache key,
     * so keys start at 1; setPainting sets it to the loaded track size.
     */
    private int cachedCount;//当前进度的下标
    private LruCache<Integer, BitmapHolder> bitmapCache;
    /**
     * stopRequested takes effect only inside the playback thread's pause loop, so requestStop sets
     * paused as well.
     */
    private volatile boolean paused;
    private volatile boolean stopRequested;
    private Thread playThread;
    /**
     * One shared instance so release can cancel an already posted end-of-playback callback.
     */
    private final Runnable playbackEnded = this::onPlaybackEnded;

    private Handler handler;
    private HandlerThread handlerThread;

    private String brushName;

    /**
     * Holds only the newest move point; the stroke task sets it back to null after drawing it, so
     * moves arriving between two polls are drawn as one point.
     */
    private volatile Point lastPoint = null;

    private int speed;

    private boolean touchEnabled = true;

    /**
     * Created at view size by loadBackground or by the first eviction; it collects the background
     * picture and every evicted stroke fragment and is drawn first when the main layer is rebuilt.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    private boolean hasPainting;

    private int centralSymmetryNum = 9;
    private boolean axialSymmetry = true;

    /**
     * Set while a finished stroke waits to be committed on the main thread.
     */
    private volatile boolean strokeInProgress = false;

    private boolean needsRedraw;

    public PaintingCanvas(Context context) {
        super(context);
        initState();
    }

    public PaintingCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public PaintingCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    private void initState() {
        // The child views must exist first, because setPaintColor in initBrushAndCache writes to
        // the background view.
        initChildViews();
        initBrushAndCache();
    }

    private void initBrushAndCache() {
        brushName = FaGuangXian.class.getName();
        painting = new PaintingTrack();
        setPaintColor(0xff000000);
        savedIndex = 0;
        cachedCount = 0;
        speed = 1;
        needsRedraw = true;

        bitmapCache = new BitmapLruCache();

        // Stroke tasks run one at a time on this looper, so a stroke task starts only after the
        // previous one has returned.
        handlerThread = new HandlerThread("");
        handlerThread.start();
        Looper handlerThreadLooper = handlerThread.getLooper();
        handler = new Handler(handlerThreadLooper);
    }

    private void initChildViews() {
        backgroundView = new PaintingBackgroundView(getContext());
        mainView = new PaintingMainView(getContext());
        tempView = new PaintingTempView(getContext());

        // In FrameLayout: MATCH_PARENT x MATCH_PARENT
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(params);
        mainView.setLayoutParams(params);
        tempView.setLayoutParams(params);

        addView(backgroundView);
        addView(mainView);
        addView(tempView);
    }

    /**
     * Loads an optional background bitmap for the canvas.
     */
    public void loadBackground(String pictureName) {
        // decodeFile gives null for a missing or unreadable file, and then nothing changes.
        Bitmap backgroundBitmap = BitmapFactory.decodeFile(pictureName);
        if (backgroundBitmap == null) {
            return;
        }

        mainView.drawBitmap(backgroundBitmap);

        // The cache bitmap takes the current view size, so this needs a laid-out view; copying the
        // background there keeps it under the strokes when redrawFromCache rebuilds the main
        // layer.
        if (cacheCanvas == null) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            cacheCanvas = new Canvas(cacheBitmap);
        }

        cacheCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
    }

    /**
     * Releases playback state and clears caches.
     */
    public void release() {
        // The playback thread ends before the bitmaps it draws on are recycled, and its teardown is
        // dropped with them.
        requestStop();
        if (playThread != null) {
            try {
                playThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        removeCallbacks(playbackEnded);
        handlerThread.quit();
        tempView.recycleBitmaps();
        mainView.recycleBitmaps();
        bitmapCache = null;
        Runtime.getRuntime().gc();

        if (cacheBitmap != null) {
            cacheBitmap.recycle();
        }
    }

    /**
     * Starts, pauses or resumes playback; queued while a stroke is still being committed.
     */
    public void togglePlayback() {
        // During a stroke task only the request is kept; onStrokeCommitted calls this method again
        // once the stroke is on the main layer.
        if (!ready) {
            pendingToggle = true;
            return;
        }
        boolean isPlaying;
        // The first call starts a playback thread; calls while animating flip paused, which that
        // thread polls every 200 ms.
        if (!animating) {
            isPlaying = true;
            startPlayback();
        } else {
            paused = !paused;
            isPlaying = !paused;
        }
        if (listener != null) {
            listener.onPlayStateChanged(isPlaying);
        }
    }

    /**
     * Clears the canvas and resets bookkeeping counters.
     */
    public void clearPainting() {
        clearCanvas();
        cachedCount = 0;
        savedIndex = 0;
        hasPainting = false;
        needsRedraw = true;
        painting.clear();
        // Replacing the cache instead of evicting it skips entryRemoved, which would flatten the
        // old fragments into the just-cleared cache bitmap.
        bitmapCache = null;
        Runtime.getRuntime().gc();
        bitmapCache = new BitmapLruCache();
    }

    /**
     * Persists the current painting track and preview bitmap to disk.
     */
    public void savePainting() {
        // Drop the cached fragments before allocating the preview bitmap
        bitmapCache.evictAll();
        bitmapCache = null;
        Runtime.getRuntime().gc();
        bitmapCache = new BitmapLruCache();

        // Each painting gets a directory named after it holding the serialized track as
        // myPainting, while the PNG preview goes into a shared images directory.
        File file = new File(getContext().getFilesDir(), painting.getName());
        if (!file.exists()) {
            file.mkdirs();
        }
        FileStorageUtils.writeObjectToFile(painting, file.getAbsolutePath() + File.separator + "myPainting");

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The preview is the background color with the main layer over it; a loadBackground
        // picture appears because it was drawn into the main layer.
        canvas.drawColor(backgroundView.getBackgroundColor());
        try {
            canvas.drawBitmap(mainView.getBitmap(0), 0, 0, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        File dir = new File(getContext().getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        BitmapUtils.saveBitmap(bitmap, new File(dir, painting.getName() + ".png"));
        // canSave stays false until another stroke is recorded or setPainting is called.
        hasPainting = false;
    }

    /**
     * Schedules or executes an undo of the last committed stroke.
     */
    public void undo() {
        if (ready) {
            if (cachedCount == savedIndex) {
                return;
            }
            needsRedraw = false;

            // E.g. with savedIndex 2 and cachedCount 5 the count drops to 4 and the main layer is
            // rebuilt from cacheBitmap plus fragments 3 and 4.
            cachedCount--;
            redrawFromCache();

            // The fragment of the undone action, keyed by the old count, is removed without being
            // flattened, because remove does not report an eviction.
            painting.removeActionAfterPos(cachedCount);
            bitmapCache.remove(cachedCount + 1);
        } else {
            pendingUndo = true;
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setPainting(PaintingTrack painting) {
        this.painting = painting;
        // A loaded track has no cached fragments, so savedIndex equals its size and none of its
        // strokes can be undone.
        cachedCount = painting.size();
        savedIndex = cachedCount;
        hasPainting = true;
    }

    public void setListener(PaintingListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the brush identifier that should be active for new strokes.
     */
    public String getBrushName() {
        return brushName;
    }

    public void setBrushName(String brushName) {
        this.brushName = brushName;
    }

    /**
     * Returns the central symmetry factor applied by related brushes.
     */
    public int getCentralSymmetryNum() {
        return centralSymmetryNum;
    }

    public void setCentralSymmetryNum(int centralSymmetryNum) {
        this.centralSymmetryNum = centralSymmetryNum;
    }

    /**
     * Returns whether axial symmetry is applied to new strokes.
     */
    public boolean isAxialSymmetry() {
        return axialSymmetry;
    }

    public void setAxialSymmetry(boolean axialSymmetry) {
        this.axialSymmetry = axialSymmetry;
    }

    public String getPaintingName() {
        return painting.getName();
    }

    /**
     * Updates the background color.
     */
    public void setPaintColor(int paintColor) {
        backgroundView.setBackground(paintColor);
        painting.setColor(paintColor);
    }

    /**
     * Returns the playback speed multiplier.
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * Whether the canvas has recorded content worth saving.
     */
    public boolean canSave() {
        return hasPainting && cachedCount != 0;
    }

    private class StrokeTask implements Runnable {
        private Point point;

        public StrokeTask(Point point) {
            this.point = point;
        }

        private void invalidateTempView() {
            tempView.setInvalidateWithoutStop(true);
        }

        /**
         * Runs on the UI thread: merges the temp layer into the main layer, frees the waiting
         * task, then replays at most one queued request, where a queued toggle wins and discards a
         * queued undo.
         */
        private void onStrokeCommitted() {
            if (brush.getSize() > 0) {
                mainView.drawBitmap(tempView.getBitmap(0));
                tempView.clearCanvases();
            }
            strokeInProgress = false;

            if (pendingToggle) {
                pendingToggle = false;
                pendingUndo = false;

                togglePlayback();
            } else if (pendingUndo) {
                pendingUndo = false;
                undo();
            }
        }

        @Override
        public void run() {
            // Cleared first so toggle and undo are queued and new down events are refused until
            // the stroke is recorded.
            ready = false;
            touchEnabled = false;
            post(this::invalidateTempView);

            // Each stroke gets a new brush; if the factory returns none, the flags are restored
            // and the stroke is dropped.
            brush = BrushFactory.create(getContext(), brushName);
            if (brush == null) {
                touchEnabled = true;
                ready = true;
                return;
            }
            brush.setColor(BitmapColorUtils.pickRandomColor());
            brush.addPoint(point);
            brush.setAxialSymmetry(isAxialSymmetry());
            brush.setCentralSymmetryNum(getCentralSymmetryNum());

            while (!strokeFinished) {
                // The point is read into a local so the null check and the drawn point refer to
                // the same value.
                Point movePoint = lastPoint;
                if (movePoint != null) {
                    brush.addPoint(movePoint);
                    brush.draw(tempView.getCanvas(0));
                    lastPoint = null;
                }
            }

            lastPoint = null;
            brush.addPoint(new Point(0f, 0f));
            touchEnabled = true;
            brush.draw(tempView.getCanvas(0));
            tempView.setInvalidateWithoutStop(false);

            // A stroke of size zero is neither recorded nor cached.
            if (brush.getSize() > 0) {
                painting.addAction(brush.build());
                cacheCurrentBitmap();
            }

            ready = true;
            hasPainting = true;
            strokeInProgress = true;

            post(this::onStrokeCommitted);

            // Blocks the handler thread until onStrokeCommitted clears the flag, so the next
            // stroke cannot start before the temp layer has been merged and cleared.
            while (strokeInProgress) {
                SystemClock.sleep(10);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only playback state 2 accepts drawing input
        if (listener.getPlaybackState() != 2) {
            // An up event still ends a running stroke so its task can leave its loop.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                strokeFinished = true;
            }
            listener.onInteraction();
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down event also means the rest of that gesture is not
                // delivered to this view.
                if (!touchEnabled) {
                    return false;
                }
                strokeFinished = false;
                lastPoint = null;
                handler.post(new StrokeTask(new Point(x, y)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                strokeFinished = true;
                break;
            case MotionEvent.ACTION_MOVE:
                lastPoint = new Point(x, y);
                break;
        }
        return true;
    }

    /**
     * Kicks off playback of the staged brush strokes.
     */
    private void startPlayback() {
        // All actions are redrawn on the temp layer with the main layer hidden; the temp layer is
        // cleared first only in playback state 0.
        mainView.setVisibility(GONE);
        needsRedraw = true;
        animating = true;
        paused = false;
        stopRequested = false;
        if (listener.getPlaybackState() == 0) {
            tempView.clearCanvases();
        }
        playThread = new Thread(this::playActions);
        playThread.start();
        tempView.startAnimating();
    }

    /**
     * Executes each recorded action sequentially, drawing onto interim bitmaps.
     */
    private void playActions() {
        int FPS = 40;
        // Minimum gap in ms between drawn points: speed 1 gives 40, speed 2 gives 20.
        int delay = FPS / speed;
        long startTime = SystemClock.currentThreadTimeMillis();
        int total = 0;
        // Total point count of all actions, the denominator of the percent sent to the listener.
        for (int i = 0; i < painting.size(); i++) {
            BaseAction action = painting.getAction(i);
            total += action.getPoints().size();
        }
        int progress = 0;
        for (int i = 0; i < painting.size(); i++) {
            BaseAction baseAction = painting.getAction(i);
            brush = BrushFactory.create(getContext(), baseAction.getBrushName());
            brush.setAction(baseAction);
            brush.setColor(baseAction.getColor());
            brush.setRadius(baseAction.getRadius());
            // The first point only seeds the brush and drawing starts with the second, so an
            // action with one point draws nothing.
            brush.addPoint((Point) baseAction.getPoints().get(0));
            brush.setCentralSymmetryNum(baseAction.getCentralSymmetryNum());
            brush.setAxialSymmetry(baseAction.isAxialSymmetry());
            progress++;
            for (int j = 1; j < baseAction.getPoints().size(); j++) {
                brush.addPoint((Point) baseAction.getPoints().get(j));
                progress++;
                brush.draw(tempView.getCanvas(0));
                if (listener != null) {
                    // E.g. after 30 of 120 points the listener receives 25.
                    listener.onProgress(progress * 100 / total);
                }
                while (paused) {
                    if (stopRequested) {
                        postPlaybackEnded();
                        return;
                    }
                    SystemClock.sleep(200);
                }
                long endTime = SystemClock.currentThreadTimeMillis();
                // With delay 40 and 15 ms since the previous point, it sleeps the remaining 25 ms.
                if (endTime - startTime < delay) {
                    SystemClock.sleep(delay - endTime + startTime);
                }
                startTime = endTime;
                // Recomputed each point so setSpeed takes effect during playback.
                delay = FPS / speed;
            }

        }
        animating = false;
        postPlaybackEnded();
    }

    private void postPlaybackEnded() {
        post(playbackEnded);
    }

    /**
     * Called on the main thread once playback finishes or is interrupted.
     */
    private void onPlaybackEnded() {
        tempView.stopAnimating();
        // In playback state 0 the replayed picture stays on the temp layer with the main layer
        // hidden; otherwise the temp layer is cleared and the main layer shown again.
        if (listener.getPlaybackState() != 0) {
            tempView.clearCanvases();
            mainView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    /**
     * Clears the main view and cached bitmap.
     */
    private void clearCanvas() {
        mainView.clearCanvases();
        mainView.invalidate();
        if (cacheCanvas != null) {
            // Also wipes the flattened background and evicted strokes, so a later rebuild starts
            // empty.
            cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Captures the current stroke as a bitmap and stores it for undo.
     */
    private void cacheCurrentBitmap() {
        // Crops a square of twice the brush size, centred horizontally and on the middle of the
        // area above the banner. E.g. view 1080x1920, banner 160, size 100: actionW 200, centre
        // 880, top 780, bottom 980, left 440, height 200. The crop's left and top are stored in
        // the holder's width and height fields and redrawFromCache uses them as the draw offset.
        int w = Math.min(getWidth(), tempView.getBitmap(0).getWidth());
        int h = Math.min(getHeight(), tempView.getBitmap(0).getHeight());

        int actionW = Math.min(w, brush.getSize() * 2);
        int temp = (h - AdManager.builder.getBannerHeight(getContext())) / 2;
        int actionTop = temp - brush.getSize();
        int actionBottom = temp + brush.getSize();

        w = (getWidth() - actionW) / 2;
        int top = Math.max(0, actionTop);
        h = Math.min(h, actionBottom) - top;
        Bitmap bitmap;
        try {
            // An out-of-bounds or empty crop throws; the whole temp layer is then cached instead.
            bitmap = Bitmap.createBitmap(tempView.getBitmap(0), w, top, actionW, h);
        } catch (Exception e) {
            bitmap = Bitmap.createBitmap(tempView.getBitmap(0));
            w = 0;
            top = 0;
        }


        BitmapHolder holder = new BitmapHolder();
        holder.setBitmap(bitmap);
        holder.setWidth(w);
        holder.setHeight(top);

        // The key is the new count, so the first stroke is key 1, matching the range
        // redrawFromCache walks.
        cachedCount++;
        if (bitmapCache != null) {
            bitmapCache.put(cachedCount, holder);
        }
    }

    /**
     * Rebuilds the main view bitmap by drawing the cached fragments in order.
     */
    private void redrawFromCache() {
        mainView.clearCanvases();
        Canvas canvas = mainView.getCanvas(0);

        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // Walks keys savedIndex+1 through cachedCount; a missing holder throws
        // NullPointerException, and then cachedCount is cut back to the last fragment drawn.
        for (int i = savedIndex; ++i <= cachedCount && i > 0; ) {
            BitmapHolder holder = bitmapCache.get(i);
            try {
                canvas.drawBitmap(holder.getBitmap(), holder.getWidth(), holder.getHeight(), null);
            } catch (NullPointerException e) {
                e.printStackTrace();
                cachedCount = i - 1;
                return;
            }
        }

        // For background thread calling
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainView.invalidate();
        }

    }

    /**
     * Requests that any ongoing playback stop.
     */
    public void requestStop() {
        paused = true;
        stopRequested = true;
        animating = false;
        needsRedraw = false;
        invalidate();
    }

    /**
     * Hides the main drawing layer.
     */
    public void hideMainView() {
        mainView.setVisibility(GONE);
    }

    public interface PaintingListener {
        void onProgress(int progress);

        void onPlayStateChanged(boolean playing);

        void onInteraction();

        int getPlaybackState();
    }

    private class BitmapLruCache extends LruCache<Integer, BitmapHolder> {
        public BitmapLruCache() {
            // Budget in KB is 60% of the heap still obtainable when the cache is created; e.g. 256
            // MB max, 100 MB total and 20 MB free leave 176 MB, giving 108134 KB.
            super((int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024L) * 6 / 10);
        }

        @Override
        protected int sizeOf(Integer key, BitmapHolder value) {
            // Entry size in KB, the unit of the budget.
            return value.getBitmap().getRowBytes() * value.getBitmap().getHeight() / 1024;
        }

        @Override
        protected void entryRemoved(boolean evicted, Integer key, BitmapHolder oldValue, BitmapHolder newValue) {
            // An evicted fragment is drawn into the cache bitmap at its crop offset and recycled,
            // and savedIndex moves to its key so undo and redraw stop looking for it; removals and
            // replacements are ignored.
            if (evicted) {
                savedIndex = key;
                if (cacheCanvas == null) {
                    cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                    cacheCanvas = new Canvas(cacheBitmap);
                }
                cacheCanvas.drawBitmap(oldValue.getBitmap(), oldValue.getWidth(), oldValue.getHeight(), null);

                oldValue.getBitmap().recycle();
            }
        }
    }

}
