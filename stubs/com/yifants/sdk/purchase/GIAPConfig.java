// Stand-in for the yifants purchase-verification SDK's GIAPConfig: its global options.
package com.yifants.sdk.purchase;

public class GIAPConfig {
    private static boolean debugAble;
    private static int maxVerifyTime;

    public static void setDebugAble(boolean debugAble) {
        GIAPConfig.debugAble = debugAble;
    }

    /** How many times a purchase is sent for verification at most. */
    public static void setMaxVerifyTime(int times) {
        maxVerifyTime = times;
    }
}
