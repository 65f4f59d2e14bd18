// Stands in for the maker's com.ixtafen.util.ThreadUtil (thread helpers): main-thread Handler and a background executor.
package com.ixtafen.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread or in the background. The callers use several names for each. */
public final class ThreadUtil {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadUtil");
        t.setDaemon(true);
        return t;
    });

    private ThreadUtil() {
    }

    /** Queues on the main thread, also from it (a view added in a layout pass is laid out next). */
    public static void runOnMain(Runnable r) {
        main.post(r);
    }

    public static void runOnUi(Runnable r) {
        runOnMain(r);
    }

    public static void runOnUiThread(Runnable r) {
        runOnMain(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnMain(r);
    }

    public static void post(Runnable r) {
        runOnMain(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        main.postDelayed(r, delayMillis);
    }

    public static void runOnMainDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public static void runOnUiDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    /** Runs on a background thread. */
    public static void execute(Runnable r) {
        background.execute(r);
    }
}
