/*
 * Lazily creates one RenderScript on the application context, shared by every engine, plus a plain
 * RSMessageHandler that engines reinstall on release. messageHandler stays null until
 * getRenderScript has run once.
 */
package app.colorfill;

import android.content.Context;
import android.renderscript.RenderScript;

class RenderScriptProvider {
    private static RenderScript renderScript;
    private static RenderScript.RSMessageHandler messageHandler;

    private RenderScriptProvider() {
    }

    /**
     * Class-level synchronization ensures concurrent first calls create only one context.
     */
    public static synchronized RenderScript getRenderScript(final Context context) {
        if (renderScript == null) {
            synchronized (context.getApplicationContext()) {
                renderScript = RenderScript.create(context.getApplicationContext());
                messageHandler = new RenderScript.RSMessageHandler();
            }
        }
        return renderScript;
    }

    public static RenderScript.RSMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
