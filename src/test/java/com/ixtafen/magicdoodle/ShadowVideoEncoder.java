package com.ixtafen.magicdoodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;

/**
 * The device's H.264 encoder, fed through its input surface, which Robolectric's MediaCodec lacks:
 * the surface's canvas draws on a bitmap of the configured size, each frame posted there becomes
 * one output sample (the frame as PNG, not encoded as video), and the end of the input stream is
 * the last sample. Robolectric's MediaMuxer writes the samples to the file.
 */
@Implements(MediaCodec.class)
public class ShadowVideoEncoder extends ShadowMediaCodec {
    /** Room for a frame of the phone's screen as PNG. */
    private static final int SAMPLE_SIZE = 4 << 20;

    @RealObject
    private MediaCodec real;

    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(SAMPLE_SIZE, SAMPLE_SIZE, (in, out) -> out.put(in)));
        super.__constructor__(name, nameIsType, encoder);
    }

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat format = real.getInputFormat();
        Bitmap frame = Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888);
        return new Surface() {
            @Override
            public Canvas lockHardwareCanvas() {
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.PNG, 100, png);
                int index = real.dequeueInputBuffer(-1);
                real.getInputBuffer(index).put(png.toByteArray());
                real.queueInputBuffer(index, 0, png.size(), 0, 0);
            }
        };
    }

    @Implementation
    protected void signalEndOfInputStream() {
        real.queueInputBuffer(real.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }
}
