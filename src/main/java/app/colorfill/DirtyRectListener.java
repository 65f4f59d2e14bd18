package app.colorfill;

import android.graphics.Rect;

/**
 * pixels within dirty rect changed after fill
 */
interface DirtyRectListener {
    /**
     * The rect is the engine's reused instance; copy it to keep it.
     */
    void onDirtyRect(Rect rect);
}
