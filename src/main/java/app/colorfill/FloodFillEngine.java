/*
 * Runs a RenderScript flood fill that reads seed colors from an index bitmap, writes into a target
 * bitmap, then finds the changed region and reports it to listeners. fill pushes seeds, points and
 * colors into FillScript, runs forEachFill, copies the result into the bitmap, and calls
 * runPreferredPhase to set dirtyRect. The bounds search tries three script steps in order. The
 * last step waits on FillMessageHandler, which writes into this same dirtyRect. fillPhase
 * remembers which step was reached, so later fills start there. The RenderScript context comes
 * from RenderScriptProvider and is shared, so release frees only this engine's allocations and
 * scripts and must be the last call.
 */
package app.colorfill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Float2;
import android.renderscript.RenderScript;
import android.renderscript.Short4;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import scripts.EdgeScript;
import scripts.FillScript;
import scripts.MaskScript;

class FloodFillEngine {

    private Bitmap indexBitmap;
    private Bitmap targetBitmap;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private BitmapShader targetShader;
    private Paint maskPaint, clearPaint;

    // renderscript

    private RenderScript renderScript;
    private FillScript fillScript;
    private EdgeScript edgeScript;
    private Allocation indexAllocation;
    private Allocation targetAllocation;
    private Allocation shaderAllocation;
    private Allocation dirtyAllocation;
    private Allocation tempAllocation;
    private Allocation edgeResult;

    /**
     * FillMessageHandler writes phase-2 results straight into this instance. It is reused across
     * fills, so listeners receive the same Rect object every time.
     */
    Rect dirtyRect = new Rect();
    /**
     * Up to four distinct seed colors, split into channels. Slots beyond the current count keep
     * values from earlier fills, which is why fill also passes setColorCount.
     */
    private short[] reds = new short[4];
    private short[] greens = new short[4];
    private short[] blues = new short[4];
    private Set<Integer> seenColors = new HashSet<>();
    private boolean scaleByDistance;
    private FillMessageHandler messageHandler;
    private boolean filling;
    /**
     * One-slot array that the message handler writes a count into.
     */
    int[] whiteCounts = new int[1];
    private List<DirtyRectListener> dirtyListeners = new ArrayList<>();
    private PointF center = new PointF();
    private boolean firstRun = true;
    /**
     * Upper bound on how long phase 2 blocks waiting for the script's message before falling back
     * to the whole bitmap.
     */
    private static long MAX_WAIT_MILLIS = 600;
    private SparseArray<Rect> dirtyRects = new SparseArray<>();
    /**
     * Persists across fills. Values 0 to 2 name the first bounds step to try; 3 means every step
     * came back empty and the whole bitmap is reported without running any script step.
     */
    private int fillPhase = 0;
    private boolean maskInited;
    /**
     * Set once a mask build throws, so buildMask never tries again.
     */
    private boolean maskFailed = false;

    /**
     * Phase 0: the script computes bounds into a four-int allocation, read back as left, top,
     * right, bottom. An empty result falls through to phase 1 and leaves fillPhase advanced.
     */
    private void runPhase0(boolean use3S) {
        fillPhase = 0;
        int[] result = new int[4];
        if(use3S) {
            fillScript.invokeComputeBounds();
            dirtyAllocation.copyTo(result);
        } else {
            edgeScript.invokeComputeBounds();
            edgeResult.copyTo(result);
        }

        dirtyRect.set(result[0], result[1], result[2], result[3]);
        if (isDirtyEmpty()) {
            runPhase1(use3S);
        }
    }

    private void runPhase1(boolean use3S) {
        fillPhase = 1;
        int[] result = new int[4];
        if(use3S) {
            // Reduces the bounds within the allocation in place, then reads them back in the same
            // left, top, right, bottom order as phase 0.
            fillScript.forEachReduceBounds(dirtyAllocation, dirtyAllocation);
            dirtyAllocation.copyTo(result);
        } else {
            edgeScript.forEachReduceBounds(edgeResult, edgeResult);
            edgeResult.copyTo(result);
        }

        dirtyRect.set(result[0], result[1], result[2], result[3]);

        if (isDirtyEmpty()) {
            runPhase2(use3S);
        }
    }

    private void runPhase2(boolean use3S) {
        fillPhase = 2;
        // Phase 2: the script reports bounds as a message, and the handler fills dirtyRect and
        // releases this latch. If 600 ms pass first, await simply returns and dirtyRect still
        // holds the empty phase-1 result.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        messageHandler.setLatch(countDownLatch);
        if (use3S) {
            fillScript.invokeReportBounds();
        } else {
            edgeScript.invokeReportBounds();
        }

        try {
            countDownLatch.await(MAX_WAIT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // With the latch cleared, a message arriving after a timeout no longer overwrites
        // dirtyRect; the handler only logs an error.
        messageHandler.setLatch(null);

        if (isDirtyEmpty()) {
            // All three steps came back empty: report the whole bitmap and record phase 3, so
            // later fills skip the script steps.
            fillPhase = 3;
            resetDirtyRect();
        }
    }

    /**
     * Builds an ALPHA_8 mask from the index bitmap for the first seed color only. Any exception
     * sets maskFailed permanently.
     */
    private void buildMask() {
        if(maskFailed) return;
        Allocation maskAllocation;
        try {
            maskAllocation = Allocation.createFromBitmap(renderScript, maskBitmap);
            MaskScript maskScript = new MaskScript(renderScript);
            maskScript.setRed(reds[0]);
            maskScript.setGreen(greens[0]);
            maskScript.setBlue(blues[0]);
            maskScript.forEachMask(indexAllocation, maskAllocation);
            maskScript.destroy();
            maskAllocation.copyTo(maskBitmap);
            maskAllocation.destroy();
            maskInited = true;
            FillLogger.info("mask inited ");
        } catch (Exception e) {
            e.printStackTrace();
            maskFailed = true;
        }
    }

    private boolean isDirtyEmpty() {
        // Bounds are inclusive. For example, (5,0,4,10) is empty, while the one-pixel rect
        // (5,5,5,5) is not.
        return dirtyRect.left > dirtyRect.right || dirtyRect.top > dirtyRect.bottom;
    }

    private void resetDirtyRect() {
        if (indexBitmap == null || indexBitmap.isRecycled()) return;
        // Inclusive full-bitmap bounds: an 800×600 index bitmap gives (0,0,799,599). If the bitmap
        // is absent or recycled, the old value is kept.
        dirtyRect.set(0, 0, indexBitmap.getWidth() - 1, indexBitmap.getHeight() - 1);
    }

    // starts at the phase that last produced a dirty rect and falls through to later phases
    private void runPreferredPhase(boolean use3S) {
        // Resetting first is what makes the phase-3 branch report the whole bitmap.
        resetDirtyRect();
        switch (fillPhase) {
            case 0:
                runPhase0(use3S);
                break;
            case 1:
                runPhase1(use3S);
                break;
            case 2:
                runPhase2(use3S);
                break;
            default:
                if (firstRun) {
                    firstRun = false;
                }
                break;
        }
        FillLogger.info("dirtyRect: " + dirtyRect + ", preferMethod:" + fillPhase);
    }

    public FloodFillEngine(final Context context,
                           final Bitmap indexBitmap,
                           final Bitmap targetBitmap,
                           DirtyRectListener dirtyRectListener) {
        this(context, indexBitmap, targetBitmap,
                dirtyRectListener, false);
    }

    /**
     * When needFillGradient is false, edgeScript, edgeResult, maskBitmap and both paints stay
     * null, so buildMask never runs.
     */
    public FloodFillEngine(final Context context,
                           final Bitmap indexBitmap,
                           final Bitmap targetBitmap,
                           DirtyRectListener dirtyRectListener,
                           boolean needFillGradient) {
        this.indexBitmap = indexBitmap;
        this.targetBitmap = targetBitmap;
        dirtyListeners.add(dirtyRectListener);

        renderScript = RenderScriptProvider.getRenderScript(context);
        messageHandler = new FillMessageHandler(dirtyRect, whiteCounts);
        // This replaces the handler on the shared context; release puts back the provider's
        // default handler.
        renderScript.setMessageHandler(messageHandler);

        // index allocation
        if (indexBitmap != null) {
            indexAllocation = Allocation.createFromBitmap(renderScript, indexBitmap);
        }

        // target allocation
        targetAllocation = Allocation.createFromBitmap(renderScript, targetBitmap);

        // dirtyAllocation
        dirtyAllocation = Allocation.createSized(renderScript, Element.U32(renderScript), 4);

        // fill script
        fillScript = new FillScript(renderScript);
        fillScript.bindDirtyRect(dirtyAllocation);
        fillScript.setSize(targetBitmap.getWidth(), targetBitmap.getHeight());

        if (needFillGradient) {

            edgeScript = new EdgeScript(renderScript);
            edgeResult = Allocation.createSized(renderScript, Element.U32(renderScript), 4);
            edgeScript.bindDirtyRect(edgeResult);
            maskCanvas = new Canvas(targetBitmap);
            // ALPHA_8 bitmap of the target's size that buildMask writes into.
            maskBitmap = Bitmap.createBitmap(targetBitmap.getWidth(),
                    targetBitmap.getHeight(), Bitmap.Config.ALPHA_8);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        center.set(targetBitmap.getWidth() / 2f, targetBitmap.getHeight() / 2f);
    }

    void destroyAllocation(final Allocation allocation) {
        if(allocation != null) {
            allocation.destroy();
        }
    }

    public void release() {
        destroyAllocation(indexAllocation);
        destroyAllocation(targetAllocation);
        destroyAllocation(tempAllocation);
        // The index and target bitmaps themselves are not recycled here; only the allocations
        // built from them are destroyed.
        indexAllocation = targetAllocation = tempAllocation = null;
        destroyAllocation(shaderAllocation);
        shaderAllocation = null;
        destroyAllocation(dirtyAllocation);
        dirtyAllocation = null;
        destroyAllocation(edgeResult);
        edgeResult = null;
        fillScript.destroy();
        fillScript = null;
        if(edgeScript != null) {
            edgeScript.destroy();
            edgeScript = null;
        }
        // The shared context is left alive and only its default handler is restored, since other
        // engines may get the same context from the provider.
        renderScript.setMessageHandler(RenderScriptProvider.getMessageHandler());
        if(maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        dirtyListeners.clear();
    }

    /**
     * Both methods are synchronized, so setLatch on the filling thread and run on RenderScript's
     * message thread do not interleave.
     */
    private static class FillMessageHandler extends RenderScript.RSMessageHandler {
        Rect dirtyOut;
        int[] countOut;
        CountDownLatch latch;
        boolean whiteCountPending;

        public FillMessageHandler(Rect dirty, int[] countOut) {
            dirtyOut = dirty;
            this.countOut = countOut;
        }

        public synchronized void setLatch(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public synchronized void run() {
            // A pending count consumes mData[0]. Otherwise bounds are taken only while a latch is
            // waiting, so stray messages do not touch dirtyOut.
            if(whiteCountPending) {
                countOut[0] = mData[0];
                whiteCountPending = false;
                FillLogger.info("white count " + countOut[0]);
            } else if (latch != null) {
                dirtyOut.set(mData[0], mData[1], mData[2], mData[3]);
            }

            // Counts down once and then drops the latch, so each wait is released by exactly one
            // message.
            if(latch != null) {
                latch.countDown();
                latch = null;
            } else {
                FillLogger.error("countDownLatch null");
            }
        }
    }

    public void fill(int referColor, int targetColor,
                     int[] startPoint, int[] endPoint) {
        filling = true;
        long t1 = System.currentTimeMillis();
        seenColors.clear();
        int index = 0;
        // startPoint holds x,y pairs, and at most four distinct index colors are kept. For
        // example, {10,20,30,40} where both pixels share one color gives index 1.
        for (int i = 0; i < startPoint.length; i += 2) {
            if (index >= reds.length) break;
            final int color = indexBitmap.getPixel(startPoint[i], startPoint[i + 1]);
            if (seenColors.add(color)) {
                reds[index] = (short) Color.red(color);
                greens[index] = (short) Color.green(color);
                blues[index] = (short) Color.blue(color);
                index++;
            }
        }

        // Only the first pair is compared. If start and end are both (10,20) in a 600-tall bitmap,
        // the end becomes (10,21); at y 599 it becomes (10,598). This mutates the caller's array.
        if (Arrays.equals(new int[]{startPoint[0], startPoint[1]}, endPoint)) {
            if (endPoint[1] + 1 < indexBitmap.getHeight()) {
                endPoint[1]++;
            } else {
                endPoint[1]--;
            }
            FillLogger.debug("endPoint modify");
        }

        if (scaleByDistance) {
            // The distance is clamped to at least 1. For example, (0,0) to (3,4) gives 5.
            float length = (float) Math.max(Math.hypot(
                    startPoint[0] - endPoint[0],
                    startPoint[1] - endPoint[1]), 1);
            fillScript.setLength(length);
        }

        fillScript.invokePrepareFill();
        fillScript.invokeSetPoints(new Float2(startPoint[0], startPoint[1]),
                new Float2(endPoint[0], endPoint[1]));

        fillScript.setReds(reds);
        fillScript.setGreens(greens);
        fillScript.setBlues(blues);
        // Tells the script how many of the four color slots are valid for this fill.
        fillScript.setColorCount(index);
        fillScript.setReferColor(new Short4((short) Color.red(referColor),
                (short) Color.green(referColor),
                (short) Color.blue(referColor),
                (short) Color.alpha(referColor)));

        fillScript.setTargetColor(new Short4((short) Color.red(targetColor),
                (short) Color.green(targetColor),
                (short) Color.blue(targetColor),
                (short) Color.alpha(targetColor)));
        // Reads the index allocation and writes the target allocation; the bitmap is unchanged
        // until the copy below.
        fillScript.forEachFill(indexAllocation, targetAllocation);

        // Cleared so a distance set for this fill does not carry into the next one.
        fillScript.setLength(0);
        // The bitmap must hold the script output before the bounds are computed and reported.
        targetAllocation.copyTo(targetBitmap);

        runPreferredPhase(true);

        if(!maskInited) {
            if (maskBitmap != null) {
                // The mask is built at most once: only with exactly one seed color and a dirty
                // rect spanning the bitmap. For an 800-wide bitmap, (0,0,799,599) has width 799,
                // which equals 800 minus 1.
                if (seenColors.size() == 1
                        && dirtyRect.width() == targetBitmap.getWidth() - 1
                        && dirtyRect.height() == targetBitmap.getHeight() - 1) {
                    buildMask();
                }
            }
        }

        // Grows the rect by one pixel on each side, then clamps top and left at 0. Right and
        // bottom are not clamped, so (0,0,799,599) becomes (0,0,800,600).
        dirtyRect.inset(-1, -1);
        dirtyRect.top = Math.max(0, dirtyRect.top);
        dirtyRect.left = Math.max(0, dirtyRect.left);

        for (DirtyRectListener listener : dirtyListeners) {
            listener.onDirtyRect(dirtyRect);
        }
        // Copies the bitmap back so the allocation matches it, including any listener changes,
        // before the next fill.
        targetAllocation.copyFrom(targetBitmap);

        filling = false;
        FillLogger.debug("fillcolor total elapse:"
                + (System.currentTimeMillis() - t1)
                + "ms, dirty:" + dirtyRect);
    }

    /**
     * Clears the distance, then sets the mode; ColorFiller passes 1 or 5.
     */
    public void setFillMode(int sqrLengthUsed) {
        fillScript.setLength(0);
        fillScript.setFillMode(sqrLengthUsed);
    }

    public void setShaderBitmap(Bitmap shaderBitmap) {
        // The previous shader allocation is freed first, so repeated calls replace it rather than
        // pile up.
        destroyAllocation(shaderAllocation);
        shaderAllocation = Allocation.createFromBitmap(renderScript, shaderBitmap);
        shaderAllocation.copyFrom(shaderBitmap);
        fillScript.setShader(shaderAllocation, shaderBitmap.getWidth(), shaderBitmap.getHeight());

        targetShader = new BitmapShader(shaderBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
