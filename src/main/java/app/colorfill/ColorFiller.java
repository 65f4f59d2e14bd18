/*
 * Flood-fills a target bitmap using a same-sized index bitmap, by delegating to a FloodFillEngine.
 * The engine reports each changed region through onDirtyRect, which copies it into dirtyRect.
 * fillSimple and fillSmooth set a fill mode, fill from one point, and return a copy of that
 * region. Call release once filling is done.
 */
package app.colorfill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

public class ColorFiller {

    private FloodFillEngine filler;
    private Rect dirtyRect = new Rect();
    /**
     * Passed as the fill's end point. It is never reset here, so a value the engine changes during
     * one fill carries into the next fill.
     */
    private int[] pointBuffer = new int[2];
    public ColorFiller(final Context context,
                       final Bitmap targetBitmap,
                       final Bitmap indexBitmap) {
        // Both bitmaps must match in width and height, because the engine reads index pixels at
        // the same coordinates it writes in the target.
        if (targetBitmap.getWidth() != indexBitmap.getWidth()
                || targetBitmap.getHeight() != indexBitmap.getHeight()) {
            throw new IllegalArgumentException("targetBitmap and indexBitmap must be same dimensions");
        }

        filler = new FloodFillEngine(context, indexBitmap, targetBitmap,
                ColorFiller.this::onDirtyRect);
    }

    /**
     * Engine callback that runs inside fill, before fill returns, so the copy taken just after
     * fill sees this call's region.
     */
    private void onDirtyRect(Rect rect) {
        dirtyRect.set(rect);
    }

    public void release() {
        filler.release();
    }

    public Rect fillSimple(int startColor, int x, int y) {
        filler.setFillMode(1);
        filler.fill(startColor, startColor, new int[]{x, y}, pointBuffer);
        // A new Rect is returned so callers keep their region even though dirtyRect is overwritten
        // by the next fill.
        return new Rect(dirtyRect);
    }

    public Rect fillSmooth(int startColor, int x, int y) {
        filler.setFillMode(5);
        filler.fill(startColor, startColor, new int[]{x, y}, pointBuffer);
        return new Rect(dirtyRect);
    }

    /**
     * 设置填色时使用的shader
     * @param shaderBitmap     shader Bitmap
     */
    public void setShaderBitmap(Bitmap shaderBitmap) {
        filler.setShaderBitmap(shaderBitmap);
    }
}
