// Stand-in for UMeng's UMConfigure: records whether the user granted UMeng's privacy policy.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.i("UMConfigure", "policy granted: " + granted);
    }
}
