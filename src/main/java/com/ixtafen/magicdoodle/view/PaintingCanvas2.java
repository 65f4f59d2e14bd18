/*
 * Stacks a background view and two pairs of drawing views into one drawing surface, and keeps
 * per-stroke snapshots for undo plus an animated replay of the recorded strokes. The pair ending
 * in 2 works at half the canvas resolution, since its snapshots and base bitmap are half-size. A
 * touch down on the UI thread posts a DrawTask to a HandlerThread, which keeps drawing points
 * handed over through the task's volatile point field onto the temp layers until touchEnded is
 * set. The task then snapshots the drawn region into mainCache and tempCache and posts
 * finishStroke back to the UI thread to merge temp into main. Undo steps are the cache keys
 * currentStep+1..stepCount, and steps evicted or flushed under memory pressure are painted into
 * mainBitmap and tempBitmap for good. Replay runs paintLoop on its own thread, while the idle,
 * drawing, pendingPause and pendingUndo flags hold back pause and undo requests until a stroke has
 * been merged.
 */
package com.ixtafen.magicdoodle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff.Mode;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.LruCache;

import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.BitmapCache;
import com.ixtafen.magicdoodle.bean.BitmapHolder;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.bean.Point;
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.utils.BitmapUtils;
import com.ixtafen.util.ThreadUtil;

import app.device.AppSettings;
import app.flags.FlagOps;
import app.flags.IntFlags;
import brush.StrokeBrush;
import params.ParamUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.collections.MapsKt;

/**
 * 自定义绘画画布（双缓冲绘图）
 */

public class PaintingCanvas2 extends FrameLayout {

	/**
	 * Set once the first stroke with a positive brush mode has been recorded, and never cleared
	 * here.
	 */
	private boolean hasDraw;
	private PaintingBackgroundView backgroundView;
	private PaintingMainView mainView;
	private PaintingMainView2 mainView2;
	private PaintingTempView tempView;
	private PaintingTempView2 tempView2;
	// 主缓存列表
	private LruCache<Integer, BitmapHolder> mainCache;
	// 临时缓存列表
	private LruCache<Integer, BitmapHolder> tempCache;
	private Handler handler;
	private HandlerThread handlerThread;
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Size of the four drawing children in pixels, set by applyLayout; snapshot regions and base
	 * bitmaps are sized from these.
	 */
	public int canvasWidth;
	public int canvasHeight;
	/**
	 * Passed to every child view through setIsOldWork and used to pick which bitmap or canvas they
	 * return; 0 also forces viewScale to 1 for touch mapping.
	 */
	int workMode;
	private float minScale;
	/**
	 * Ratio of canvasWidth to 720, set in applyLayout; touch positions and snapshot regions are
	 * divided by it to reach bitmap coordinates.
	 */
	float viewScale;
	/**
	 * Base image holding every step already folded out of mainCache; its half-size twin is
	 * tempBitmap.
	 */
	private Bitmap mainBitmap;
	private Bitmap tempBitmap;
	private int baseStep;
	/**
	 * Highest step already painted into mainBitmap and tempBitmap; steps above it up to stepCount
	 * are still in the caches and can be undone.
	 */
	private int currentStep;
	/**
	 * Number of snapshots taken so far; incremented only by cacheMainSnapshot and lowered by undo.
	 */
	private int stepCount;
	private Context context;
	private boolean running;
	private int speed;
	private Activity activity;
	private CanvasListener listener;
	private DrawTask drawTask;
	/**
	 * Written by the UI thread and polled by the replay thread, hence volatile.
	 */
	private volatile boolean paused;
	private volatile boolean stopRequested;
	private Thread paintThread;
	/**
	 * A single Runnable instance, so recycleAll can cancel a pending post of it with
	 * removeCallbacks.
	 */
	private final Runnable paintFinished = this::onPaintFinished;
	private boolean needsRefresh;
	private Canvas mainCanvas;
	private Canvas tempCanvas;
	private boolean hasPainting;
	/**
	 * Records of finished strokes, replayed in order by paintLoop; undo trims it to stepCount
	 * entries.
	 */
	private ArrayList<BrushRecord> strokes = new ArrayList<>();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix scaleMatrix = new Matrix();
	private final Matrix inverseScaleMatrix = new Matrix();
	private final Matrix doubleScaleMatrix = new Matrix();
	private BrushEnums brushEnum = BrushEnums.FA_GUANG_XIAN;
	/**
	 * Volatile because the UI thread sets it and the draw thread spins on it to end the stroke.
	 */
	private volatile boolean touchEnded;
	/**
	 * False while a DrawTask is drawing; togglePause, undo and resume defer their work into the
	 * pending flags instead of acting while it is false.
	 */
	private boolean idle = true;
	private boolean pendingPause = false;
	private boolean pendingUndo = false;
	/**
	 * Set by the draw thread before it posts finishStroke and cleared by finishStroke on the UI
	 * thread, so the draw thread waits until the merge has finished.
	 */
	private volatile boolean drawing = false;
	/**
	 * Set when a second finger goes down during a stroke; such strokes are kept only if they
	 * gathered more than 15 points.
	 */
	private boolean multiTouch;
	private BrushTypeEnum brushType = BrushTypeEnum.BRUSH_TYPE_6_B;
	private boolean brushTypeChanged = false;
	private boolean brushChanged = false;
	private int brushColor = Color.RED;
	private boolean randomColor = true;
	private boolean pageColorChanged = false;
	private int bgColorPosition = 0;
	private boolean newCanvasEvent = false;
	private boolean brushColorChanged = false;
	private int brushColorPosition = 0;
	private int curBg = 0;
	private boolean bgImported = false;
	private boolean builtinBgImported = false;
	private int builtinBgIndex = 0;
	
	public boolean enabled = true;
	private ArrayList<Object> pendingActions = new ArrayList<>();

	private final IntFlags gestureHelper = new IntFlags();

	private int childWidth;
	private int childHeight;
	private int paddingTop;
	private int paddingBottom;
	private int marginLeft;
	private int marginTop;
	private boolean keepRatio;

	/**
	 * Draws one touch stroke on the handler thread; the UI thread replaces point with the latest
	 * touch position, and only the newest unread point is drawn, so points arriving faster than
	 * the loop are skipped.
	 */
	private class DrawTask implements Runnable {

		private volatile Point point;

		public DrawTask(Point point) {
			this.point = point;
		}

		/**
		 * Runs on the UI thread, posted from run, and must finish before the draw thread
		 * continues, because it empties the temp layers that the next stroke draws into.
		 */
		private void finishStroke(StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> brush) {
			listener.onHistoryChanged();
			int mode = brush.getMode();
			// Strokes with mode 0, and multi-touch strokes of 15 points or fewer, are not merged,
			// matching the cases run left without a snapshot.
			if (mode > 0
					&& (!multiTouch || brush.getHost().action.points != null
							&& brush.getHost().action.points.size() > 15)) {
				mainView2.drawBitmapDoubled(tempView2.getBitmap(workMode));
				tempView2.clearCanvases();
				mainView.drawBitmap(tempView.getBitmap(workMode));
				tempView.clearCanvases();

				// The cache size is in KB, as sizeOf returns, and is compared with 80% of one
				// tenth of the free heap in KB; for example 200 MB free gives 204800 / 10 * 0.8 =
				// 16384 KB, and above that the oldest undo step is folded into the base bitmaps.
				if (mainCache != null
						&& mainCache.size() > (Runtime.getRuntime().maxMemory()
								- Runtime.getRuntime().totalMemory()
								+ Runtime.getRuntime().freeMemory())
								/ 1024 / 10 * 0.8) {
					flushNextStep();
				}
			}
			// Releases the waiting draw thread; a pause or undo asked for while the stroke was
			// drawing runs now, with pause taking priority and dropping any pending undo.
			drawing = false;
			if (pendingPause) {
				pendingPause = false;
				pendingUndo = false;
				resume();
			} else if (pendingUndo) {
				pendingUndo = false;
				undo();
			}
		}

		@Override
		public void run() {
			// Marks the canvas busy so pause and undo requests made during the stroke are queued
			// rather than run against half-drawn layers.
			idle = false;
			tempView.setInvalidateWithoutStop(true);
			tempView2.setInvalidateWithoutStop(true);

			int color;
			// A random color is picked once per stroke, so the whole stroke uses one color.
			if (randomColor) {
				color = BitmapColorUtils.pickRandomColor();
			} else {
				color = brushColor;
			}
			final BrushRecord brushRecord = new BrushRecord(color, brushType.getRotateNum(), brushType.isSymmetric(),
					brushType.isMirrored4(), brushType.isMirrored9(), brushType.isRotateSymmetric(),
					brushType.isRotatePoint(), brushEnum.No, false, new ArrayList<Point>(), new ArrayList<Float>(), 0.5f,
					false, 0, false, workMode);
			BrushStroke<BrushRecord> stroke = new BrushStroke<>(brushRecord);
			final StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> brush = brushEnum.getBrush(getContext(),stroke);
			// Each analytics flag below is set by a setter on the UI thread and reported once, on
			// the next stroke, then cleared.
			if (brushTypeChanged) {
				EwEventSDK.getInstance().logEvent(getContext(), "button_click",
						MapsKt.mapOf(ParamUtils.pair("button_id", brushType.name().toLowerCase(Locale.ROOT))));
				brushTypeChanged = false;
			}

			if (brushChanged) {
				EwEventSDK.getInstance().logEvent(getContext(), "button_click",
						MapsKt.mapOf(ParamUtils.pair("button_id", "brush_style_" + brushEnum.No)));
				brushChanged = false;
			}

			if (pageColorChanged) {
				EwEventSDK.getInstance().logEvent(getContext(), "button_click",
						MapsKt.mapOf(ParamUtils.pair("button_id", "change_page_color_" + bgColorPosition)));
				pageColorChanged = false;
			}

			if (bgImported) {
				EwEventSDK.getInstance().logEvent(getContext(), "button_click",
						MapsKt.mapOf(ParamUtils.pair("button_id", "import_gallery_bg")));
				bgImported = false;
			}

			if (builtinBgImported) {
				EwEventSDK.getInstance().logEvent(getContext(), "button_click",
						MapsKt.mapOf(ParamUtils.pair("button_id", "import_builtin_bg_" + builtinBgIndex)));
				builtinBgImported = false;
			}

			if (brushColorChanged) {
				// Positions 0 and 14 are reported by fixed names; any other position reports the
				// stroke color as six hex digits.
				if (brushColorPosition == 0) {
					EwEventSDK.getInstance().logEvent(getContext(), "counting",
							MapsKt.mapOf(ParamUtils.pair("target_key", "ChangeBrushColor"), ParamUtils.pair("target_id", "random")));
				} else if (brushColorPosition == 14) {
					EwEventSDK.getInstance().logEvent(getContext(), "counting",
							MapsKt.mapOf(ParamUtils.pair("target_key", "ChangeBrushColor"), ParamUtils.pair("target_id", "customize")));
				} else {
					EwEventSDK.getInstance().logEvent(getContext(), "counting",
							MapsKt.mapOf(ParamUtils.pair("target_key", "ChangeBrushColor"), ParamUtils.pair("target_id", colorToHex(color))));
				}
				brushColorChanged = false;
			}

			if (newCanvasEvent) {
				EwEventSDK.getInstance().logEvent(getContext(), "counting",
						MapsKt.mapOf(ParamUtils.pair("target_key", "new_canvas")));
				newCanvasEvent = false;
			}

			Point p = point;
			// The first point comes from the ACTION_DOWN position and is drawn before the loop
			// starts.
			long lastDrawTime = SystemClock.currentThreadTimeMillis();
			if (p != null) {
				brush.addPointAndDraw(p, tempView.getCanvas(workMode), tempView2.getCanvas(workMode));
			}

			// Polls until the UI thread ends the touch; when no new point has arrived it sleeps
			// for the rest of a 10 ms slot so the loop does not spin.
			while (!touchEnded) {
				if (point != null) {
					p = point;
					brush.addPointAndDraw(p, tempView.getCanvas(workMode), tempView2.getCanvas(workMode));
					point = null;
				} else {
					long t1 = SystemClock.currentThreadTimeMillis();
					long interval = t1 - lastDrawTime;
					if (interval < 10) {
						SystemClock.sleep(10 - interval);
						lastDrawTime = SystemClock.currentThreadTimeMillis();
					} else {
						lastDrawTime = t1;
					}

				}
			}
			// A point set after touchEnded but not drawn is dropped here.
			point = null;
			// A single-touch stroke is finished with drawAll; a short multi-touch stroke of 15
			// points or fewer is wiped from the temp layers instead.
			if (!multiTouch) {
				brush.drawAll(tempView.getCanvas(workMode), tempView2.getCanvas(workMode));
			} else if (brush.getHost().action.points != null && brush.getHost().action.points.size() <= 15) {
				tempView.clearCanvases();
				tempView2.clearCanvases();
			}

			tempView.setInvalidateWithoutStop(false);
			tempView2.setInvalidateWithoutStop(false);
			int mode = brush.getMode();
			// A mode of 0 records nothing; otherwise mode is the half-extent of the square region
			// around the canvas centre that the snapshots copy.
			if (mode > 0) {
				strokes.add(brushRecord);
				// The record is added and then taken back out for a short multi-touch stroke, so
				// strokes only ever gains kept strokes.
				if (multiTouch && brush.getHost().action.points != null && brush.getHost().action.points.size() <= 15) {
					strokes.remove(strokes.size() - 1);
				}
				if (!multiTouch || (multiTouch && brush.getHost().action.points.size() > 15)) {
					// Main must come first: it increments stepCount, and the temp snapshot is
					// stored under that same key.
					cacheMainSnapshot(mode);
					cacheTempSnapshot(mode);
				}

				if (!hasDraw)
					hasDraw = true;
			}
			idle = true;
			hasPainting = true;

			// 防止中途被打断
			drawing = true;
			post(() -> finishStroke(brush));
			while (drawing) {
				SystemClock.sleep(10);
			}
		}
	}

	/**
	 * Holds full-size snapshots keyed by step number; its capacity is one tenth of the heap still
	 * available when it is built, in KB, for example 100 MB free gives 10240 KB.
	 */
	private class MainBitmapCache extends LruCache<Integer, BitmapHolder> {

		public MainBitmapCache() {
			super((int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()
					+ Runtime.getRuntime().freeMemory()) / 1024) / 10);
		}

		@Override
		protected int sizeOf(Integer key, BitmapHolder value) {
			// 返回图片占用的大小（kb）
			return value.getBitmap().getRowBytes() * value.getBitmap().getHeight() / 1024;
		}

		/**
		 * Only LRU evictions fold the snapshot into mainBitmap; explicit remove calls pass evicted
		 * false and leave the bitmap to the caller. Setting currentStep to the evicted key means
		 * undo can no longer go back past it.
		 */
		@Override
		protected void entryRemoved(boolean evicted, Integer key, BitmapHolder oldValue, BitmapHolder newValue) {
			if (evicted) {
				currentStep = key;
				if (mainCanvas == null) {
					mainBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
							Config.ARGB_4444);
					mainCanvas = new Canvas(mainBitmap);
				}
				if (oldValue.getBitmap() != null && !oldValue.getBitmap().isRecycled()) {
					// The holder's width and height fields carry the snapshot's left and top
					// offset in the base image, which is why they are passed as the draw position.
					mainCanvas.drawBitmap(oldValue.getBitmap(), oldValue
							.getWidth(), oldValue.getHeight(), null);
					oldValue.getBitmap().recycle();
				}
			}
		}
	}

	/**
	 * Same scheme as MainBitmapCache for the half-size snapshots, folding evicted entries into the
	 * half-size tempBitmap.
	 */
	private class TempBitmapCache extends LruCache<Integer, BitmapHolder> {

		public TempBitmapCache() {
			super((int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()
					+ Runtime.getRuntime().freeMemory()) / 1024) / 10);
		}

		@Override
		protected int sizeOf(Integer key, BitmapHolder value) {
			// 返回图片占用的大小（kb）
			return value.getBitmap().getRowBytes() * value.getBitmap().getHeight() / 1024;
		}

		@Override
		protected void entryRemoved(boolean evicted, Integer key, BitmapHolder oldValue, BitmapHolder newValue) {
			if (evicted) {
				if (tempCanvas == null) {
					tempBitmap = Bitmap.createBitmap(canvasWidth / 2, canvasHeight / 2,
							Config.ARGB_4444);
					tempCanvas = new Canvas(tempBitmap);
				}
				if (oldValue.getBitmap() != null && !oldValue.getBitmap().isRecycled() ) {
					tempCanvas.drawBitmap(oldValue.getBitmap(), oldValue
							.getWidth(), oldValue.getHeight(), null);
					oldValue.getBitmap().recycle();
				}
			}
		}
	}

	/**
	 * Wipes both visible main layers and both base bitmaps, but leaves the caches and step
	 * counters for the caller to reset.
	 */
	private void clearCanvases() {
		mainView.clearCanvases();
		mainView.invalidate();
		if (mainCanvas != null) {
			mainCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		}
		mainView2.clearCanvases();
		mainView2.invalidate();
		if (tempCanvas != null) {
			tempCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		}
	}

	/**
	 * Folds the oldest undoable step from both caches into the base bitmaps; it does nothing
	 * unless both caches still hold that step, which keeps the two layers at the same currentStep.
	 */
	private void flushNextStep() {
		BitmapHolder bitmapHolder = mainCache.get(currentStep + 1);
		BitmapHolder tempHolder = tempCache.get(currentStep + 1);
		if (bitmapHolder != null && tempHolder != null) {
			if (mainCanvas == null) {
				mainBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
						Config.ARGB_4444);
				mainCanvas = new Canvas(mainBitmap);
			}
			if (tempCanvas == null) {

				tempBitmap = Bitmap.createBitmap(canvasWidth / 2, canvasHeight / 2,
						Config.ARGB_4444);
				tempCanvas = new Canvas(tempBitmap);
			}
			try {
				mainCanvas.drawBitmap(bitmapHolder.getBitmap(), bitmapHolder
						.getWidth(), bitmapHolder.getHeight(), null);
				mainCache.remove(currentStep + 1);
				bitmapHolder.getBitmap().recycle();
				tempCanvas.drawBitmap(tempHolder.getBitmap(), tempHolder
						.getWidth(), tempHolder.getHeight(), null);
				tempCache.remove(currentStep + 1);
				tempHolder.getBitmap().recycle();
			} catch (NullPointerException e) {
				// On failure currentStep is left unchanged, so the step is not counted as folded.
				e.printStackTrace();// 这里出错的话，可能是bitmap已经recycle了
				return;
			}
			currentStep++;

		}

	}

	/**
	 * Copies the square band around the canvas centre that the stroke covered. For a 720x1280
	 * canvas, mode 200 and viewScale 1 it gives width 400, rows 440 to 840, so a 400x400 image
	 * taken at (160, 440).
	 */
	private void cacheMainSnapshot(int mode) {
		int width = Math.min(canvasWidth, 2 * mode);
		int c1 = canvasHeight / 2 - mode;
		int c2 = canvasHeight / 2 + mode;
		if (c1 < 0) {
			c1 = 0;
		}
		if (c2 > canvasHeight) {
			c2 = canvasHeight;
		}
		int height = c2 - c1;
		// 创建位图
		final Bitmap img;
		// createBitmap throws when the region falls outside the temp bitmap; the step is then
		// simply not cached and stepCount is left unchanged.
		try {
			img = Bitmap.createBitmap(tempView.getBitmap(workMode), (int) ((canvasWidth - width) / 2 / viewScale),
					(int) (c1 / viewScale), (int) (width / viewScale), (int) (height / viewScale));
		} catch (Exception e) {
			return;
		}
		final BitmapHolder managedBitmap = new BitmapHolder();
		managedBitmap.setBitmap(img);
		managedBitmap.setWidth((int) ((canvasWidth - width) / 2 / viewScale));
		managedBitmap.setHeight((int) (c1 / viewScale));
		stepCount++;
		if (mainCache != null) {
			mainCache.put(stepCount, managedBitmap);
		}
	}

	/**
	 * Same region as cacheMainSnapshot with every coordinate halved for the half-size layer; it
	 * reuses the stepCount that cacheMainSnapshot has just incremented.
	 */
	private void cacheTempSnapshot(int mode) {
		int width = Math.min(canvasWidth, 2 * mode);
		int c1 = canvasHeight / 2 - mode;
		int c2 = canvasHeight / 2 + mode;
		if (c1 < 0) {
			c1 = 0;
		}
		if (c2 > canvasHeight) {
			c2 = canvasHeight;
		}
		int height = c2 - c1;
		// 创建位图
		final Bitmap img;
		try {
			img = Bitmap.createBitmap(tempView2.getBitmap(workMode), (int) ((canvasWidth - width) / 2 / 2 / viewScale),
					(int) (c1 / 2 / viewScale), (int) (width / 2 / viewScale), (int) (height / 2 / viewScale));
		} catch (Exception e) {
			return;
		}
		final BitmapHolder managedBitmap = new BitmapHolder();
		managedBitmap.setBitmap(img);
		managedBitmap.setWidth((int) ((canvasWidth - width) / 2 / 2 / viewScale));
		managedBitmap.setHeight((int) (c1 / 2 / viewScale));

		if (tempCache != null) {
			tempCache.put(stepCount, managedBitmap);
		}
	}

	/**
	 * Rebuilds the main layer from mainBitmap plus every cached step above currentStep up to
	 * stepCount, which is how undo shows the state without the last step.
	 */
	private void redrawMain() {
		mainView.clearCanvases();
		Canvas canvas = mainView.getCanvas(workMode);
		if (mainBitmap != null) {
			if (workMode == 1) {
				canvas.drawBitmap(mainBitmap, 0, 0, null);
			} else {
				canvas.drawBitmap(mainBitmap, 0, 0, null);
			}
		}
		for (int j = currentStep + 1; j <= stepCount && j > 0; j++) {
			try {
				BitmapHolder managedBitmap = mainCache.get(j);
				canvas.drawBitmap(managedBitmap.getBitmap(), managedBitmap
						.getWidth(), managedBitmap.getHeight(), null);

			} catch (NullPointerException e) {
				e.printStackTrace();
				stepCount = j - 1;
				return;
			}
		}
		// invalidate is only called on the UI thread; callers from other threads need to refresh
		// the view themselves.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mainView.invalidate();
		}
	}

	/**
	 * Each half-size snapshot is drawn alone into a scratch bitmap of half the view size, which is
	 * then scaled 2x onto the mainView2 canvas.
	 */
	private void redrawTemp() {
		mainView2.clearCanvases();
		Canvas canvas = mainView2.getCanvas(workMode);

		Bitmap b = Bitmap.createBitmap(getWidth() / 2, getHeight() / 2,
				Config.ARGB_4444);
		Canvas temp = new Canvas(b);

		if (tempBitmap != null) {
			temp.drawBitmap(tempBitmap, 0, 0, null);
			if (workMode == 1) {
				canvas.drawBitmap(b, doubleScaleMatrix, null);
			} else {
				canvas.drawBitmap(b, zoomMatrix, null);
			}
		}

		for (int j = currentStep + 1; j <= stepCount && j > 0; j++) {
			try {
				BitmapHolder managedBitmap = tempCache.get(j);
				temp.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				temp.drawBitmap(managedBitmap.getBitmap(), managedBitmap
						.getWidth(), managedBitmap.getHeight(), null);
				canvas.drawBitmap(b, zoomMatrix, null);
			} catch (NullPointerException e) {
				e.printStackTrace();
				stepCount = j - 1;
				return;
			}
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mainView2.invalidate();
		}
		if (b != null && !b.isRecycled())
			b.recycle();

	}

	public PaintingCanvas2(Context context) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		init();
	}

	public PaintingCanvas2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = (Activity) context;
		init();
	}

	public PaintingCanvas2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.activity = (Activity) context;
		init();
	}

	private String colorToHex(int color) {
		// The value is formatted as eight hex digits and the first three characters, "#" and the
		// alpha byte, are cut off; for example Color.RED, 0xFFFF0000, gives "#FFFF0000" and then
		// "FF0000".
		return String.format("#%06X", color).substring(3);
	}

	private void init() {
		createViews();
		initCaches();
	}

	/**
	 * Starts the HandlerThread that runs every DrawTask, one at a time in post order.
	 */
	private void initCaches() {
		zoomMatrix.setScale(2f, 2f, 0f, 0f);
		baseStep = 0;
		currentStep = 0;
		stepCount = 0;
		speed = 1;
		needsRefresh = true;
		mainCache = new MainBitmapCache();
		tempCache = new TempBitmapCache();
		handlerThread = new HandlerThread("");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	private void createViews() {
		backgroundView = new PaintingBackgroundView(getContext());
		mainView = new PaintingMainView(getContext());
		mainView2 = new PaintingMainView2(getContext());
		tempView = new PaintingTempView(getContext());
		tempView2 = new PaintingTempView2(getContext());
		// setup layout parameters
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(backgroundView, params);
		// The four drawing children are not added here; applyLayout adds them once the first
		// layout gives the canvas a size.
		addOnLayoutChangeListener(this::onLayoutChange);
	}

	/**
	 * Passes the new size on; applyLayout returns early when the canvas size is unchanged.
	 */
	private void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		applyLayout(right - left, bottom - top);
	}

	private void addChildViews(FrameLayout.LayoutParams params) {
		// Each layout pass before the first add runs queues one: the later ones only re-fit them.
		if (getChildCount() == 5) {
			for (int i = 1; i < 5; i++) getChildAt(i).setLayoutParams(params);
			return;
		}
		// Order sets the drawing stack: background at the bottom, then the half-size main and temp
		// pair, then the full-size main layer with its temp layer on top.
		addView(mainView2, 1, params);
		addView(tempView2, 2, params);
		addView(mainView, 3, params);
		addView(tempView, 4, params);
	}

	/**
	 * Replays every recorded stroke onto the temp layers, over and over, until stopRequested is
	 * seen while paused or between passes.
	 */
	private void paintLoop() {
		// Waits for the temp views to create their bitmaps, which happens only once they are laid
		// out.
		while (tempView.getBitmap(workMode) == null || tempView2.getBitmap(workMode) == null) {
			SystemClock.sleep(400);
		}
		while (true) {
			// Delay per point in ms; speed 1 gives 40, speed 2 gives 20, and speed must be at
			// least 1 for this division.
			int delay = 40 / speed;
			long lastUpdate = SystemClock.currentThreadTimeMillis();
			int totalPointCount = 0;
			// Counts all points first so progress can be reported as a percentage across the whole
			// pass; with no points the inner loop never runs, so the division below is never
			// reached.
			for (int i = 0; i < strokes.size(); i++) {
				totalPointCount += strokes.get(i).points.size();
			}
			int pointCount = 0;
			for (int i = 0; i < strokes.size(); i++) {
				BrushRecord brushRecord = strokes.get(i);
				// A fresh brush is built from a copy of the record, and the record's stored random
				// state is put back into AppSettings.currentRandom, so the replay can repeat the
				// brush's recorded randomness.
				StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> brush = brushRecord.copy().createBrush(getContext());
				boolean enable = brushRecord.isEnabled;
				ArrayList<Point> points = brushRecord.points;
				AppSettings.currentRandom = brushRecord.random;
				int size = points.size();
				// For records with isEnabled set, the last point is not replayed one by one;
				// drawAll below finishes the stroke.
				if(enable){
					size--;
				}
				for (int j = 0; j < size; j++) {
					Point point = points.get(j);
					if (point != null) {
						brush.addPointAndDraw(point, tempView.getCanvas(workMode), tempView2.getCanvas(workMode));
						pointCount++;
						//progress bar
						if (listener != null) {
							int progress = pointCount * 100 / totalPointCount;
							listener.onProgress(progress);
						}
						// While paused the thread polls every 200 ms, and a stop request is
						// honoured only from inside this wait or between passes.
						while (paused) {
							if (stopRequested) {
								stopPaint();
								return;
							}
							SystemClock.sleep(200);
						}
						long now = SystemClock.currentThreadTimeMillis();
						// Sleeps for what remains of the delay since the last point, so the replay
						// advances about one point per delay.
						if (now - lastUpdate < delay) {
							SystemClock.sleep(delay - now + lastUpdate);
						}
						lastUpdate = now;
						delay = 40 / speed;
					}
				}
				brush.drawAll(tempView.getCanvas(workMode), tempView2.getCanvas(workMode));
			}
			// Holds the finished picture for about 2 seconds, ten checks of 200 ms each, then
			// clears the temp layers and starts the next pass.
			for (int i = 0; i < 10; i++) {
				if (stopRequested) {
					stopPaint();
					return;
				}
				SystemClock.sleep(200);
			}
			Canvas canvas = tempView.getCanvas(workMode);
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			}
			canvas = tempView2.getCanvas(workMode);
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			}
		}
	}

	/**
	 * Posted to the UI thread by stopPaint; shows the main layers again and clears the replay from
	 * the temp layers.
	 */
	private void onPaintFinished() {
		tempView.stopAnimating();
		tempView.clearCanvases();
		mainView.setVisibility(VISIBLE);
		tempView2.stopAnimating();
		tempView2.clearCanvases();
		mainView2.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onRunningChanged(false);
		}
	}

	/**
	 * Fits the drawing children into the view. With a child size set and keepRatio false, the
	 * child size is scaled to fit the width and the padded height. For a 1080x1920 view with
	 * padding 100 and 100 and a child of 720x1280, the available height is 1720; since 1080 > 967,
	 * the result is 967x1720 at margins (56, 100).
	 */
	private void applyLayout(int width, int height) {
		FrameLayout.LayoutParams params = null;
		if (childWidth > 0 && childHeight > 0) {
			int w = childWidth;
			int h = childHeight;
			int availableHeight = height - paddingTop - paddingBottom;
			if (!keepRatio) {
				if (width > availableHeight * w / h) {
					w = w * availableHeight / h;
					h = availableHeight;
				} else {
					h = h * width / w;
					w = width;
				}
			}
			// An unchanged size returns without touching the children or viewScale.
			if (w != canvasWidth || h != canvasHeight) {
				marginLeft = (width - w) / 2;
				marginTop = (availableHeight - h) / 2 + paddingTop;
				params = new FrameLayout.LayoutParams(w, h);
				params.setMargins(marginLeft, marginTop, 0, 0);
				canvasWidth = w;
				canvasHeight = h;
			} else {
				return;
			}
		} else {
			if (canvasWidth != width || canvasHeight != height) {
				canvasWidth = width;
				canvasHeight = height;
				marginLeft = 0;
				marginTop = 0;
				params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				return;
			}
		}

		// The first layout with a size adds the four children on the UI thread; later ones only
		// resize them.
		if (getChildCount() < 5) {
			FrameLayout.LayoutParams childParams = params;
			ThreadUtil.runOnMain(() -> addChildViews(childParams));
		} else {
			mainView2.setLayoutParams(params);
			tempView2.setLayoutParams(params);
			mainView.setLayoutParams(params);
			tempView.setLayoutParams(params);
		}

		// For a 967-pixel-wide canvas this gives about 1.343, by which touches and snapshot
		// regions are divided.
		viewScale = (float) canvasWidth / 720f;
		inverseScaleMatrix.setScale(1 / viewScale, 1 / viewScale);
		doubleScaleMatrix.setScale(2, 2);
	}

	/**
	 * Hides the main layers so the replay drawn on the temp layers is the only drawing visible;
	 * listener must be set, since its mode is read here.
	 */
	private void startPaint() {
		mainView.setVisibility(INVISIBLE);
		mainView2.setVisibility(INVISIBLE);
		needsRefresh = true;
		running = true;
		paused = false;
		stopRequested = false;
		if(listener.getMode() == 0){
			tempView.clearCanvases();
			tempView2.clearCanvases();
		}
		paintThread = new Thread(this::paintLoop);
		paintThread.start();
		tempView.startAnimating();
		tempView2.startAnimating();
	}

	private void stopPaint() {
		running = false;
		post(paintFinished);
	}

	/**
	 * Fits the children again to the current view size, for use after setChildSize.
	 */
	public void relayout() {
		applyLayout(getWidth(), getHeight());
	}

	/**
	 * Recycles the undoable snapshots and starts both caches and step counters from zero, but
	 * keeps the recorded strokes for replay.
	 */
	public void reset() {
		clearCanvases();
		hasPainting = false;
		needsRefresh = true;
		if (mainCache != null) {
			for (int i = stepCount; i > currentStep; i--) {
				if (mainCache.get(i) != null
						&& mainCache.get(i).getBitmap() != null)
					mainCache.get(i).getBitmap().recycle();
			}
		}
		if (tempCache != null) {
			for (int i = stepCount; i > currentStep; i--) {
				if (tempCache.get(i) != null
						&& tempCache.get(i).getBitmap() != null)
					tempCache.get(i).getBitmap().recycle();
			}
		}
		currentStep = stepCount = 0;
		mainCache = null;
		tempCache = null;
		// The old caches are dropped before the gc request so their bitmaps can be collected
		// before new caches size themselves from free memory.
		Runtime.getRuntime().gc();
		mainCache = new MainBitmapCache();
		tempCache = new TempBitmapCache();
		
		pendingActions.clear();
	}

	/**
	 * Like reset, but also discards the recorded strokes and notifies the listener; listener must
	 * be set.
	 */
	public void resetAll() {
		clearCanvases();
		hasPainting = false;
		needsRefresh = true;
		strokes.clear();
		listener.onHistoryChanged();
		if (mainCache != null) {
			for (int i = stepCount; i > currentStep; i--) {
				if (mainCache.get(i) != null)
					mainCache.get(i).getBitmap().recycle();
			}
		}
		if (tempCache != null) {
			for (int i = stepCount; i > currentStep; i--) {
				if (tempCache.get(i) != null)
					tempCache.get(i).getBitmap().recycle();
			}
		}
		currentStep = stepCount = 0;
		mainCache = null;
		tempCache = null;
		Runtime.getRuntime().gc();
		mainCache = new MainBitmapCache();
		tempCache = new TempBitmapCache();
	}

	/**
	 * Flips paused only when no stroke is drawing; otherwise the request is stored and
	 * finishStroke turns it into resume.
	 */
	public void togglePause() {
		if (idle) {
			paused = !paused;
			if(listener != null) {
				listener.onRunningChanged(running && !paused);
			}
		} else {
			pendingPause = true;
		}
	}

	/**
	 * Treats the given file as a directory and writes the background image into it as bg.png.
	 */
	public void saveBackground(File pngFile) {
		if (pngFile != null) {
			pngFile.mkdir();
			BitmapUtils.saveBitmap(backgroundView.getBackgroundBitmap(), new File(pngFile.getAbsolutePath() + File.separator + "bg.png"));
		}
	}

	/**
	 * Drops all undo snapshots without recycling them and makes currentStep equal stepCount, so
	 * undo has nothing left to remove.
	 */
	public void clearHistory() {
		mainCache = null;
		tempCache = null;
		Runtime.getRuntime().gc();
		mainCache = new MainBitmapCache();
		tempCache = new TempBitmapCache();
		pendingActions.clear();
		currentStep = stepCount;
		hasPainting = false;
	}

	/**
	 * Removes the newest step: stepCount is lowered before the redraw so the redraw stops one step
	 * short. For example with currentStep 2 and stepCount 5, layers are rebuilt from the base plus
	 * steps 3 and 4, then step 5 leaves both caches.
	 */
	public void undo() {
		if (idle) {
			if (stepCount == currentStep)
				return;
			if (mainCache == null || tempCache == null)
				return;
			needsRefresh = false;
			stepCount--;
			redrawMain();
			redrawTemp();

			// 删除记录
			for (int i = strokes.size() - 1; i >= stepCount; i--) {
				strokes.remove(i);
			}
			listener.onHistoryChanged();
			if (mainCache == null || tempCache == null)
				return;
			mainCache.remove(stepCount + 1);
			tempCache.remove(stepCount + 1);
		} else {
			pendingUndo = true;
		}

	}

	/**
	 * Each background setter that reports an event only sets a flag; the event is logged by the
	 * next stroke's DrawTask.
	 */
	public void setBackground(int id) {
		if (backgroundView == null)
			return;
		backgroundView.setBackground(id);
		pageColorChanged = true;
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return;
		backgroundView.setBackgroundBitmap(bitmap);
	}

	public void setBuiltinBackground(Bitmap bitmap, int index) {
		if (bitmap == null)
			return;
		backgroundView.setBackgroundBitmap(bitmap);
		builtinBgImported = true;
		builtinBgIndex = index;
	}

	public void setGalleryBackground(Bitmap bitmap) {
		if (bitmap == null)
			return;
		backgroundView.setBackgroundBitmap(bitmap);
		bgImported = true;
	}


	public void markNewCanvas() {
		newCanvasEvent = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (AppSettings.selectedIndex != -1) {
			AppSettings.selectedIndex = -1;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchEnded = true;
			multiTouch = true;
			if(listener.getMode() != 2){
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			getParent().requestDisallowInterceptTouchEvent(false);
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	public void resetTransform() {
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0);
		setTranslationY(0);
	}

	public Bitmap getBitmap() {
		return backgroundView.getBackgroundBitmap();
	}

	public int getBrushColor() {
		return brushColor;
	}

	public BrushEnums getBrushEnum() {
		return brushEnum;
	}


	public BrushTypeEnum getBrushType() {
		return brushType;
	}


	public int getCurBg() {
		return curBg;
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

	/**
	 * Composes the main layer with tempView's mask into a new bitmap, scaling by viewScale when
	 * workMode is not 0, and also paints the result into mainBitmap. It sets scaleMatrix, which
	 * getPainting_bottom reuses.
	 */
	public Bitmap getPainting() {
		Bitmap resultBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
				Config.ARGB_4444);
		Canvas canvas = new Canvas(resultBitmap);
		Bitmap mainBitmap = mainView.getBitmap(workMode);
		if (mainBitmap != null) {
			if (workMode == 0) {
				canvas.drawBitmap(mainBitmap, 0, 0, null);
			} else {
				scaleMatrix.setScale(viewScale, viewScale, 0, 0);
				canvas.drawBitmap(mainBitmap, scaleMatrix, null);
			}

		}
		tempView.drawMask(canvas);
		if (mainCanvas == null) {
			this.mainBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					Config.ARGB_4444);
			mainCanvas = new Canvas(this.mainBitmap);
		}
		mainCanvas.drawBitmap(resultBitmap, 0, 0, null);
		return resultBitmap;
	}

	/**
	 * Composes background, the half-size main layer and tempView2's mask; when workMode is not 0
	 * it relies on scaleMatrix as last set by getPainting, then paints the result at half scale
	 * into tempBitmap.
	 */
	public Bitmap getPainting_bottom() {

		Bitmap resultBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
				Config.ARGB_4444);
		Canvas canvas = new Canvas(resultBitmap);
		if (backgroundView.getBackgroundBitmap() != null) {
			canvas.drawBitmap(backgroundView.getBackgroundBitmap(), 0, 0,
                    null);
		}

		Bitmap mainBitmap = mainView2.getBitmap(workMode);
		if (mainBitmap != null) {
			if (workMode == 0) {
				canvas.drawBitmap(mainBitmap, 0, 0, null);
			} else {
				canvas.drawBitmap(mainBitmap, scaleMatrix, null);
			}
		}
		tempView2.drawMask(canvas);
		if (tempCanvas == null) {
			tempBitmap = Bitmap.createBitmap(canvasWidth / 2, canvasHeight / 2,
					Config.ARGB_4444);
			tempCanvas = new Canvas(tempBitmap);
		}
		Matrix m = new Matrix();
        m.setScale(0.5f, 0.5f);
		tempCanvas.drawBitmap(resultBitmap, m, null);
		return resultBitmap;
	}

	public int getSpeed() {
		return speed;
	}

	/**
	 * Asks the replay thread to stop; paused is set as well because the thread only checks
	 * stopRequested inside its pause wait or between passes.
	 */
	public void stopDrawing() {
		paused = true;
		stopRequested = true;
		running = false;
		needsRefresh = false;
		invalidate();
	}

	/**
	 * True only when painting has happened or been loaded and at least one step is counted.
	 */
	public boolean canRedo() {
		return hasPainting == true && stepCount != 0;
	}

	public boolean isRandomColor() {
		return randomColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// minScale is always 1 here, and the view takes the full size offered by the parent.
		minScale = 1.0f;

		// report the view bounds to parent
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In any listener mode other than 2 no drawing starts, but an ACTION_UP still ends a
		// stroke already in progress.
		if (listener.getMode() != 2) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				if(drawTask != null){
					touchEnded = true;
				}
			}
			listener.onTouchIgnored();
			return true;
		}
		if (workMode == 0) {
			viewScale = 1.0f;
		}
		// Maps the touch into bitmap coordinates; for a touch at (500, 600) with margins (56, 100)
		// and viewScale 1.343 this gives (330, 372).
		int x = (int) ((event.getX() - marginLeft) / viewScale);
		int y = (int) ((event.getY() - marginTop) / viewScale);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchEnded = false;
			multiTouch = false;
			// Each touch down queues its own task; a task queued behind a running one starts only
			// after that stroke has been merged.
			DrawTask task = new DrawTask(new Point(x, y));
			handler.post(task);
			drawTask = task;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Clears the stored random state so a live stroke does not reuse the one left by a
			// replay.
			if (AppSettings.currentRandom != null) {
				AppSettings.currentRandom = null;
			}
			// Once the stroke is ended, further moves no longer feed the task.
			if (!touchEnded) {
				drawTask.point = new Point(x, y);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchEnded = true;
			break;
		default:
			break;
		}
		return true;
	}

	public void appendMainBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return;
		mainView.drawBitmap(bitmap);
	}

	public void setBgColorPosition(int position) {
		bgColorPosition = position;
	}

	public void setBrush(BrushEnums brushEnum) {
		this.brushEnum = brushEnum;
		brushChanged = true;
	}

	/**
	 * Choosing a fixed color turns random color off until setRandomColor is called.
	 */
	public void setBrushColor(int brush_color) {
		this.brushColor = brush_color;
		randomColor = false;
		brushColorChanged = true;
	}

	public void setBrushColorPosition(int position) {
		brushColorPosition = position;
		brushColorChanged = true;
	}

	public void setBrushType(BrushTypeEnum brushType) {
		this.brushType = brushType;
		brushTypeChanged = true;
	}

	public void setChildSize(int childWidth, int childHeight, int paddingTop, int paddingBottom, boolean keepRatio) {
		this.childWidth = childWidth;
		this.childHeight = childHeight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.keepRatio = keepRatio;
	}

	public void setCurBg(int id) {
		curBg = id;
	}

	public void setGuideView(boolean b, int period_id) {
	}

	public interface CanvasListener {
		void onTouchIgnored();

		void onRunningChanged(boolean running);

        void onProgress(int progress);

		int getMode();

		void onHistoryChanged();
	}

	/**
	 * Stores the mode at once for this class, and applies it to each child through a post so it
	 * runs on the UI thread after any pending work in that view.
	 */
	public void setIsOldWork(int isOldWork) {
		this.workMode = isOldWork;
		tempView.post(new Runnable() {
			@Override
			public void run() {
				tempView.setIsOldWork(isOldWork);
			}
		});
		tempView2.post(new Runnable() {
			@Override
			public void run() {
				tempView2.setIsOldWork(isOldWork);
			}
		});
		mainView.post(new Runnable() {
			@Override
			public void run() {
				mainView.setIsOldWork(isOldWork);
			}
		});
		mainView2.post(new Runnable() {
			@Override
			public void run() {
				mainView2.setIsOldWork(isOldWork);
			}
		});
	}

	public void setListener(CanvasListener listener) {
		this.listener = listener;
	}

	public void setMaskBitmap(Bitmap bitmap) {
		tempView.setMaskBitmap(bitmap);
	}

	/**
	 * Keeps the given list itself as the stroke list, and counts each record as a step already
	 * folded into the base, so none of them can be undone.
	 */
	public void setPainting(ArrayList<BrushRecord> paintRecord) {
		strokes = paintRecord;
		if (strokes.isEmpty())
			return;
		stepCount = currentStep = paintRecord.size();
		hasPainting = true;
	}

	public void setRandomColor() {
		this.randomColor = true;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	Bitmap loadedBitmap;
	Bitmap maskBitmap;
	/**
	 * Draws a saved work onto the main layer and into mainBitmap; when the work's state has flag
	 * 1, the work takes the image's size. Without a base canvas yet, the base is created at the
	 * image's size on the UI thread via post.
	 */
	public void loadWork(String filePath, Work work) {
		Bitmap bitmap = BitmapCache.decodeFileCached(filePath);
		loadedBitmap = bitmap;
		if (bitmap == null)
			return;
		if (loadedBitmap.getWidth() <= 0 || loadedBitmap.getHeight() <= 0) {
			return;
		}
		if (FlagOps.contains(work.getState(), 1L)) {
			work.setWidth(loadedBitmap.getWidth());
			work.setHeight(loadedBitmap.getHeight());
		}
		mainView.drawBitmap(loadedBitmap);
		if (mainCanvas == null) {
			mainView.post(new Runnable() {
				@Override
				public void run() {
					mainBitmap = Bitmap.createBitmap(loadedBitmap.getWidth(),
							loadedBitmap.getHeight(), Config.ARGB_4444);
					mainCanvas = new Canvas(mainBitmap);
					mainCanvas.drawBitmap(loadedBitmap, 0, 0, null);
				}
			});
			return;
		}

		mainCanvas.drawBitmap(loadedBitmap, 0, 0, null);

	}

	/**
	 * Draws a saved image onto the half-size main layer and, at half scale, into tempBitmap,
	 * creating tempBitmap at half the image size if needed.
	 */
	public void loadMaskFile(String filePath) {
		Bitmap bitmap = BitmapCache.decodeFileCached(filePath);
		maskBitmap = bitmap;
		if (bitmap == null)
			return;
		if (maskBitmap.getWidth() > 0
				&& maskBitmap.getHeight() > 0) {

			mainView2.drawBitmap(maskBitmap);
		} else {
			return;
		}
		if (tempCanvas == null) {

			tempBitmap = Bitmap.createBitmap(maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2,
					Config.ARGB_4444);
			tempCanvas = new Canvas(tempBitmap);
		}
		Matrix m = new Matrix();
        m.setScale(0.5f, 0.5f, 0f, 0f);
		tempCanvas.drawBitmap(maskBitmap, m, null);
	}


	public void recycleAll() {
		// The replay ends before its bitmaps are recycled, and its teardown is dropped with them.
		stopDrawing();
		// Waiting for the thread keeps it from drawing into bitmaps that are about to be recycled.
		if (paintThread != null) {
			try {
				paintThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		removeCallbacks(paintFinished);
		// Lets any queued DrawTask finish and then ends the draw thread.
		handlerThread.quitSafely();
		tempView.recycleBitmaps();
		mainView.recycleBitmaps();
		backgroundView.recycleBitmaps();
		if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
			loadedBitmap.recycle();
		}
		if(maskBitmap != null && !maskBitmap.isRecycled()){
			maskBitmap.recycle();
		}
		if (mainCache != null) {
			for (int i = stepCount; i > currentStep; i--) {
				if (mainCache.get(i) != null
						&& mainCache.get(i).getBitmap() != null)
					mainCache.get(i).getBitmap().recycle();
			}
			// evictAll calls entryRemoved with evicted true for each remaining entry, folding it
			// into mainBitmap before that bitmap is recycled below.
			mainCache.evictAll();
		}
		mainCache = null;

		tempView2.recycleBitmaps();
		mainView2.recycleBitmaps();
		if (tempCache != null) {
			for (int i = stepCount; i > currentStep; i--) {
				if (tempCache.get(i) != null
						&& tempCache.get(i).getBitmap() != null)
					tempCache.get(i).getBitmap().recycle();
			}
			tempCache.evictAll();
		}

		tempCache = null;
		Runtime.getRuntime().gc();

		if (mainBitmap != null) {
			mainBitmap.recycle();
		}

		if (tempBitmap != null) {
			tempBitmap.recycle();
		}

		AppSettings.currentRandom = null;
	}

	/**
	 * When no stroke is drawing, starts the replay unless one is already running; otherwise the
	 * request is deferred to finishStroke.
	 */
	public void resume() {
		if (!idle) {
			pendingPause = true;
			return;
		}
		if (!running) {
			startPaint();
			if(listener != null) {
				listener.onRunningChanged(true);
			}
		}
	}
}
