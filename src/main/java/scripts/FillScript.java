package scripts;

import android.renderscript.Allocation;
import android.renderscript.Float2;
import android.renderscript.RenderScript;
import android.renderscript.Short4;

/**
 * Fill kernel of the colouring screen, run on the CPU. Every pixel whose index colour is one of
 * the first colorCount set colours takes the target colour; all other pixels keep theirs. With
 * fill mode bit 4 the colour is laid over the shader texture, as texture swatches show it, and
 * with a length the colour runs from referColor at the start point to targetColor that far away.
 * The written pixels make up the bounds.
 */
public class FillScript extends BoundsScript {
    private int width, height;
    private float length;
    private int fillMode;
    private Float2 start = new Float2();
    private short[] reds, greens, blues;
    private int colorCount;
    private Short4 referColor = new Short4(), targetColor = new Short4();
    private byte[] shader;
    private int shaderWidth, shaderHeight;

    public FillScript(RenderScript renderScript) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setReds(short[] reds) {
        this.reds = reds;
    }

    public void setGreens(short[] greens) {
        this.greens = greens;
    }

    public void setBlues(short[] blues) {
        this.blues = blues;
    }

    public void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    public void setReferColor(Short4 referColor) {
        this.referColor = referColor;
    }

    public void setTargetColor(Short4 targetColor) {
        this.targetColor = targetColor;
    }

    /**
     * shader holds RGBA_8888 pixels, width by height, sampled repeating.
     */
    public void setShader(Allocation shader, int width, int height) {
        this.shader = new byte[width * height * 4];
        shader.copyTo(this.shader);
        shaderWidth = width;
        shaderHeight = height;
    }

    public void invokePrepareFill() {
        resetBounds();
    }

    public void invokeSetPoints(Float2 start, Float2 end) {
        this.start = start;
    }

    /**
     * index and target hold RGBA_8888 pixels of the set size; target is read and written back.
     */
    public void forEachFill(Allocation index, Allocation target) {
        byte[] in = new byte[width * height * 4];
        byte[] out = new byte[in.length];
        index.copyTo(in);
        target.copyTo(out);
        boolean textured = (fillMode & 4) != 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                if (!matches(in[i] & 0xFF, in[i + 1] & 0xFF, in[i + 2] & 0xFF)) continue;
                float t = length > 0 ? Math.min(1f, (float) Math.hypot(x - start.x, y - start.y) / length) : 1f;
                int s = textured ? ((y % shaderHeight) * shaderWidth + x % shaderWidth) * 4 : 0;
                int a = targetColor.w;
                for (int c = 0; c < 3; c++) {
                    int refer = c == 0 ? referColor.x : c == 1 ? referColor.y : referColor.z;
                    int color = c == 0 ? targetColor.x : c == 1 ? targetColor.y : targetColor.z;
                    color = Math.round(refer + (color - refer) * t);
                    if (textured) color = overlay(shader[s + c] & 0xFF, color);
                    // Bitmap-backed allocations hold premultiplied pixels.
                    out[i + c] = (byte) (color * a / 255);
                }
                out[i + 3] = (byte) a;
                include(x, y);
            }
        }
        target.copyFrom(out);
    }

    private boolean matches(int r, int g, int b) {
        for (int k = 0; k < colorCount; k++) {
            if (reds[k] == r && greens[k] == g && blues[k] == b) return true;
        }
        return false;
    }

    /**
     * The overlay of BitmapColorUtils.blendOverlay: dark texture scales the colour, light texture
     * moves it towards white.
     */
    private static int overlay(int texture, int color) {
        return texture > 128 ? (int) ((color - 255) * (255 - texture) / 128f + 255f) : (int) (texture / 128f * color);
    }
}
