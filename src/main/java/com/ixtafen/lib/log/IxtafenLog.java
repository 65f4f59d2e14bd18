/*
 * Static logging front end over android.util.Log that writes every message under one shared tag. A
 * master debug switch gates e, i and w. Six category switches gate the helpers, which add a
 * bracketed label and then call one of those three, so a category message reaches logcat only when
 * both its category switch and debug are on. The switches are plain static fields set through the
 * setters; debug starts off and every category starts on. iMust is the one path that ignores them
 * all.
 */
package com.ixtafen.lib.log;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class IxtafenLog {

    /**
     * Public and not final, so any caller may replace it; each log call reads the current value at
     * the moment it runs.
     */
    public static String TAG = "IxtafenLog";

    private static boolean debug = false;

    private static boolean adLog = true;
    private static boolean sdkLog = true;
    private static boolean libLog = true;
    private static boolean billingLog = true;
    private static boolean eventLog = true;
    private static boolean configLog = true;

    /**
     * Returns one 【参数】key======>value line per key, each preceded by a newline, or an empty string
     * unless debug and eventLog are both on, which skips walking the bundle when the text would be
     * dropped anyway. A null bundle throws NullPointerException only in the enabled case.
     */
    private static String describeBundle(Bundle bundle) {
        if (debug && eventLog) {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                sb.append("\n【参数】").append(key).append("======>")
                        .append(value);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Same format as describeBundle, with lines in the map's iteration order; a map holding a=1
     * yields a newline followed by 【参数】a======>1.
     */
    private static String describeMap(Map<String, Object> map) {
        if (debug && eventLog) {
            StringBuilder sb = new StringBuilder();
            for (String key : map.keySet()) {
                Object value = map.get(key);
                sb.append("\n【参数】").append(key).append("======>")
                        .append(value);
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static void e(String message) {
        if (IxtafenLog.debug) {
            Log.e(TAG, message);
        }
    }

    public static void i(String message) {
        if (IxtafenLog.debug) {
            Log.i(TAG, message);
        }
    }

    public static void w(String message) {
        if (IxtafenLog.debug) {
            Log.w(TAG, message);
        }
    }

    public static void e(String message, Throwable e) {
        if (IxtafenLog.debug) {
            Log.e(TAG, message, e);
        }
    }

    /**
     * Logs at info level whatever the state of debug and of every category switch.
     */
    public static void iMust(String t) {
        Log.i(TAG, t);
    }

    /**
     * 综合 SDK 日志设置
     */
    public static void setDebug(boolean debug) {
        IxtafenLog.debug = debug;
    }

    /**
     * 设置广告日志
     */
    public static void setAdLog(boolean adLog) {
        IxtafenLog.adLog = adLog;
    }

    /**
     * 设置 SDK 日志
     */
    public static void setSdkLog(boolean sdkLog) {
        IxtafenLog.sdkLog = sdkLog;
    }

    /**
     * 设置库日志，使用 {@link #libLog} 进行管控。
     */
    public static void setLibLog(boolean libLog) {
        IxtafenLog.libLog = libLog;
    }

    /**
     * 设置内购日志
     */
    public static void setBillingLog(boolean billingLog) {
        IxtafenLog.billingLog = billingLog;
    }

    /**
     * 设置埋点日志
     */
    public static void setEventLog(boolean eventLog) {
        IxtafenLog.eventLog = eventLog;
    }

    /**
     * 设置在线配置日志
     */
    public static void setConfigLog(boolean configLog) {
        IxtafenLog.configLog = configLog;
    }


    /*
    其他方法
     */


    public static boolean isDebug() {
        return debug;
    }

    /**
     * 打印一条一般运行日志，格式为"【广告】{message}"
     */
    public static void logAdInfo(String message) {
        if (adLog) {
            i("【广告】" + message);
        }
    }

    /**
     * 打印一条错误日志，格式为"【广告】{message}"
     */
    public static void logAdError(String message) {
        if (adLog) {
            e("【广告】" + message);
        }
    }


    public static void logSdkInfo(String message) {
        if (sdkLog) {
            i("【sdk】" + message);
        }
    }

    public static void logSdkError(String message) {
        if (sdkLog) {
            e("【sdk】" + message);
        }
    }

    /**
     * Lib helpers format as 【Lib】【place】message; place Init and message done give 【Lib】【Init】done,
     * which still needs debug on to appear.
     */
    public static void logLibInfo(String place, String message) {
        if (libLog) {
            i("【Lib】【" + place + "】" + message);
        }
    }

    public static void logLibWarn(String place, String message) {
        if (libLog) {
            w("【Lib】【" + place + "】" + message);
        }
    }

    public static void logLibError(String place, String message, Throwable throwable) {
        if (libLog) {
            e("【Lib】【" + place + "】" + message, throwable);
        }
    }

    public static void logLibError(String place, String message) {
        if (libLog) {
            e("【Lib】【" + place + "】" + message);
        }
    }

    public static void logBilling(String message) {
        if (billingLog) {
            i("【内购】" + message);
        }
    }

    /**
     * An empty event key is logged at error level with the parameters still appended. A null key
     * throws NullPointerException from isEmpty even while debug is off, because only eventLog
     * guards this branch.
     */
    public static void logEvent(String place, String eventKey, Map<String, Object> map) {
        if (eventLog) {
            if (eventKey.isEmpty()) {
                e("【埋点-" + place + "】错误！事件名为空！" + describeMap(map));
            } else {
                i("【埋点-" + place + "】" + eventKey + describeMap(map));
            }
        }
    }

    public static void logEvent(String place, String eventKey, Bundle bundle) {
        if (eventLog) {
            if (eventKey.isEmpty()) {
                e("【埋点-" + place + "】错误！事件名为空！" + describeBundle(bundle));
            } else {
                i("【埋点-" + place + "】" + eventKey + describeBundle(bundle));
            }
        }
    }

    public static void logConfig(String key, String value) {
        if (configLog) {
            i("【在线配置-" + key + "】" + value);
        }
    }

    /**
     * Same empty-key handling as the map and bundle variants, with no parameter list appended.
     */
    public static void logEvent(String place, String eventKey) {
        if (eventLog) {
            if (eventKey.isEmpty()) {
                e("【埋点-" + place + "】错误！事件名为空！");
            } else {
                i("【埋点-" + place + "】" + eventKey);
            }
        }
    }

}
