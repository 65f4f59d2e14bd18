package scripts;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Mask kernel of the colouring fill, run on the CPU: an index pixel of the set colour gives an
 * opaque mask pixel, any other a clear one.
 */
public class MaskScript {
    private short red, green, blue;

    public MaskScript(RenderScript renderScript) {
    }

    public void setRed(short red) {
        this.red = red;
    }

    public void setGreen(short green) {
        this.green = green;
    }

    public void setBlue(short blue) {
        this.blue = blue;
    }

    /**
     * index holds RGBA_8888 pixels and mask A_8 ones of the same size.
     */
    public void forEachMask(Allocation index, Allocation mask) {
        byte[] in = new byte[index.getBytesSize()];
        byte[] out = new byte[in.length / 4];
        index.copyTo(in);
        for (int i = 0; i < out.length; i++) {
            boolean match = (in[i * 4] & 0xFF) == red && (in[i * 4 + 1] & 0xFF) == green && (in[i * 4 + 2] & 0xFF) == blue;
            out[i] = (byte) (match ? 0xFF : 0);
        }
        mask.copyFrom(out);
    }

    /**
     * Holds no native resources.
     */
    public void destroy() {
    }
}
