// Stand-in for SafeDK's DexBridge: the hook its instrumentation calls as the app starts; no SafeDK monitoring runs here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
