package premium;

import com.ixtafen.magicdoodle.MyApplication;

/**
 * Premium unlocks every brush, line, background and filter that starts locked.
 */
public class PremiumManager {

    public static void unlockPremium() {
        MyApplication.brushState.removeFlag(-1);
        MyApplication.lineState.removeFlag(-1);
        MyApplication.backgroundState.removeFlag(-1);
        MyApplication.filterLocked.removeFlag(-1);
    }
}
