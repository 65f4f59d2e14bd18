// Stand-in for the yifants purchase-verification SDK's GIAPConfig: its global options.
package com.yifants.sdk.purchase;

public class GIAPConfig {
    /** Nothing is verified here (see VerifyHelper), so neither option is used. */
    public static void setDebugAble(boolean debugAble) {
    }

    public static void setMaxVerifyTime(int times) {
    }
}
