package scripts;

import android.renderscript.RenderScript;

/**
 * Bounds kernel of the gradient fill. No pixel pass writes into it, so its bounds stay empty.
 */
public class EdgeScript extends BoundsScript {

    public EdgeScript(RenderScript renderScript) {
    }
}
