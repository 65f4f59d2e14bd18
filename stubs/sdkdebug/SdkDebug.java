// Stands in for the maker's SdkX debug switch: debug mode turns the maker's log on.
package sdkdebug;

import com.ixtafen.lib.log.IxtafenLog;

public class SdkDebug {
    public static void setDebugMode(boolean debug) {
        IxtafenLog.setDebug(debug);
    }
}
