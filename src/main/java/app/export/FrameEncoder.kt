package app.export

import android.graphics.Canvas
import android.graphics.Point
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface

/**
 * The replay video's encoder: frames drawn on the canvas of MediaCodec's input surface are
 * encoded to H.264 and written by MediaMuxer to an MP4 file. Each frame lasts 1/frameRate s.
 */
class FrameEncoder private constructor(size: Point, path: String, private val frameRate: Int) {

    class Builder(private val size: Point, private val path: String) {
        private var frameRate = 30

        fun frameRate(frameRate: Int) = apply { this.frameRate = frameRate }

        /** Throws when the device can't encode this size. */
        fun build() = FrameEncoder(size, path, frameRate)
    }

    private val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    private val surface: Surface
    private val muxer: MediaMuxer
    private val info = MediaCodec.BufferInfo()
    private var track = -1
    private var frames = 0L

    init {
        try {
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size.x, size.y)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            // A quarter bit per pixel of each frame.
            format.setInteger(MediaFormat.KEY_BIT_RATE, size.x * size.y / 4 * frameRate)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            surface = codec.createInputSurface()
            codec.start()
            muxer = try {
                MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            } catch (e: Exception) {
                surface.release()
                throw e
            }
        } catch (e: Exception) {
            codec.release()
            throw e
        }
    }

    fun lockCanvas(): Canvas? = surface.lockHardwareCanvas()

    /** Sends the frame drawn on canvas to the encoder and writes what it has encoded so far. */
    fun postCanvas(canvas: Canvas?) {
        if (canvas == null) return
        surface.unlockCanvasAndPost(canvas)
        drain(false)
    }

    /** Ends the stream, writes the rest and closes the file. */
    fun finish() {
        codec.signalEndOfInputStream()
        drain(true)
        release()
    }

    /** Stops without writing the rest. */
    fun abort() {
        release()
    }

    private fun drain(endOfStream: Boolean) {
        while (true) {
            val index = codec.dequeueOutputBuffer(info, if (endOfStream) 10_000L else 0L)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) return
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.outputFormat)
                muxer.start()
            } else if (index >= 0) {
                val buffer = codec.getOutputBuffer(index)
                // The codec config travels in the format the muxer was given, not as a sample.
                if (buffer != null && track >= 0 && info.size > 0
                    && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    // A canvas-fed surface stamps frames with the wall clock; the count at the
                    // frame rate replaces it.
                    info.presentationTimeUs = frames++ * 1_000_000L / frameRate
                    muxer.writeSampleData(track, buffer, info)
                }
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        }
    }

    private fun release() {
        codec.stop()
        codec.release()
        surface.release()
        if (track >= 0) muxer.stop()
        muxer.release()
    }
}
