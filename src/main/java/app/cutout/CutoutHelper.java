package app.cutout;

import android.view.WindowManager;

/**
 * A helper class to set how the window is laid out in the display cutout area.
 */
public final class CutoutHelper {

    /**
     * Set the value of the 'layoutInDisplayCutoutMode' attribute.
     *
     * @param params the LayoutParams
     * @param mode   the value of 'layoutInDisplayCutoutMode' to set
     */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        // Written as given with no check; it takes effect only once these params are applied to a
        // window.
        params.layoutInDisplayCutoutMode = mode;
    }
}
