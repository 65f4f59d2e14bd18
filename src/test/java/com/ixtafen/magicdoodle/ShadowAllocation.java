package com.ixtafen.magicdoodle;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A RenderScript allocation that holds its data, which Robolectric's RenderScript does not: an
 * allocation made from a bitmap starts with the bitmap's pixels. Its pixels are RGBA bytes as on a
 * device, whatever order the host's bitmaps keep.
 */
@Implements(Allocation.class)
public class ShadowAllocation {
    private static final boolean HOST_BGRA = hostIsBgra();

    @RealObject
    private Allocation real;
    private byte[] data;

    private static boolean hostIsBgra() {
        Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteBuffer pixel = ByteBuffer.allocate(4);
        red.copyPixelsToBuffer(pixel);
        return pixel.get(0) == 0;
    }

    /** Swaps the red and blue bytes of a host's BGRA pixels, either way. */
    private static byte[] swapped(Bitmap b, byte[] d) {
        if (!HOST_BGRA || b.getConfig() != Bitmap.Config.ARGB_8888) return d;
        byte[] out = d.clone();
        for (int i = 0; i < out.length; i += 4) {
            out[i] = d[i + 2];
            out[i + 2] = d[i];
        }
        return out;
    }

    private byte[] data() {
        if (data == null) {
            Bitmap bitmap = ReflectionHelpers.getField(real, "mBitmap");
            data = new byte[real.getBytesSize()];
            if (bitmap != null) copyFrom(bitmap);
        }
        return data;
    }

    private ByteBuffer buffer() {
        return ByteBuffer.wrap(data()).order(ByteOrder.nativeOrder());
    }

    @Implementation
    protected void copyFrom(byte[] d) {
        buffer().put(d);
    }

    @Implementation
    protected void copyFrom(int[] d) {
        buffer().asIntBuffer().put(d);
    }

    @Implementation
    protected void copyFrom(Bitmap b) {
        byte[] pixels = new byte[b.getByteCount()];
        b.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
        buffer().put(swapped(b, pixels));
    }

    @Implementation
    protected void copyTo(byte[] d) {
        buffer().get(d);
    }

    @Implementation
    protected void copyTo(int[] d) {
        buffer().asIntBuffer().get(d);
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        b.copyPixelsFromBuffer(ByteBuffer.wrap(swapped(b, data())));
    }
}
