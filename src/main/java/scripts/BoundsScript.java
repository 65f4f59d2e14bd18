package scripts;

import android.renderscript.Allocation;

/**
 * Bounds half of the colouring fill kernels, run on the CPU. It keeps the inclusive left, top,
 * right and bottom of the pixels a kernel wrote, and hands them over through the U32[4]
 * allocation bound as dirtyRect. Empty bounds have left > right.
 */
abstract class BoundsScript {
    final int[] bounds = new int[4];
    private Allocation dirtyRect;

    BoundsScript() {
        resetBounds();
    }

    public void bindDirtyRect(Allocation allocation) {
        dirtyRect = allocation;
    }

    void resetBounds() {
        bounds[0] = bounds[1] = Integer.MAX_VALUE;
        bounds[2] = bounds[3] = -1;
    }

    void include(int x, int y) {
        bounds[0] = Math.min(bounds[0], x);
        bounds[1] = Math.min(bounds[1], y);
        bounds[2] = Math.max(bounds[2], x);
        bounds[3] = Math.max(bounds[3], y);
    }

    public void invokeComputeBounds() {
        dirtyRect.copyFrom(bounds);
    }

    /**
     * The bounds are already reduced when the kernel ends, so they are copied through as they are.
     */
    public void forEachReduceBounds(Allocation in, Allocation out) {
        int[] reduced = new int[4];
        in.copyTo(reduced);
        out.copyFrom(reduced);
    }

    /**
     * The compiled kernel sent the bounds to the RenderScript's message handler. Java code cannot
     * post such a message, so nothing arrives and the caller's wait runs out.
     */
    public void invokeReportBounds() {
    }

    /**
     * Holds no native resources.
     */
    public void destroy() {
    }
}
