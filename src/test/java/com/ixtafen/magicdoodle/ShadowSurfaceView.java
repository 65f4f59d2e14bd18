package com.ixtafen.magicdoodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * A SurfaceView's surface, which Robolectric's SurfaceView lacks (its holder locks no canvas): the
 * holder's canvas draws into a bitmap of the view's size, and the frame posted last is what the
 * view shows where a device shows its surface.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceView extends org.robolectric.shadows.ShadowSurfaceView {
    @RealObject
    private SurfaceView real;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        synchronized (holder) {
            if (holder.shown != null) canvas.drawBitmap(holder.shown, 0, 0, null);
        }
    }

    private class Holder extends FakeSurfaceHolder {
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private Bitmap drawn;
        private Bitmap shown;

        @Override
        public Canvas lockCanvas() {
            // As on a device, there is no canvas before the surface has a size.
            if (real.getWidth() == 0 || real.getHeight() == 0) return null;
            if (drawn == null || drawn.getWidth() != real.getWidth() || drawn.getHeight() != real.getHeight()) {
                drawn = Bitmap.createBitmap(real.getWidth(), real.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(drawn);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            Bitmap last = shown;
            shown = drawn;
            drawn = last;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, real.getWidth(), real.getHeight());
        }
    }
}
