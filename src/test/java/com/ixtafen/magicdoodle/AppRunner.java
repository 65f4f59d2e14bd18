package com.ixtafen.magicdoodle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.ixtafen.magicdoodle.activity.StartActivity;
import com.ixtafen.pool.StateHolder;
import com.ixtafen.pool.StatePool;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does, from the launcher activity of the manifest, and follows each
 * activity that the app starts. Every activity that resumes is printed, and a PNG of its screen is
 * written to target/screens/.
 */
public final class AppRunner {

    /** The controller of the activity launched last. */
    public static ActivityController<? extends Activity> controller;
    /** The controllers of the activities not yet destroyed, the front one last. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private AppRunner() {
    }

    /** Runs from the launcher until an activity of type target has resumed, and returns it. */
    public static <T extends Activity> T startUntil(Class<T> target) {
        // Each test is a new process start, but Robolectric keeps the classes' static state.
        StartActivity.dataChecked = false;
        // The state pool loads each value from the preferences again, which are this test's.
        for (StateHolder<?, ?> state : ReflectionHelpers.<Map<?, StateHolder<?, ?>>>getField(StatePool.store, "states").values()) {
            ReflectionHelpers.setField(state.getDefinition(), "flags", 0);
        }
        // FileProvider keeps the folders of the data directory it served first; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        controller = null;
        stack.clear();
        // Robolectric's graphics look their JNI classes up on first use and abort the process
        // when that use is a file decode on a background thread (the image loader's): one here.
        try {
            File empty = File.createTempFile("jni", ".png");
            BitmapFactory.decodeFile(empty.getPath());
            empty.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = launch(intent);
        for (int step = 0; step < 600 && !target.isInstance(current); step++) {
            // The splash's worker waits in real time (SystemClock.sleep off the main thread).
            LockSupport.parkNanos(10_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) current = launch(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return target.cast(current);
    }

    /**
     * Builds, starts and resumes the activity that intent names, as the system would: the one in
     * front is paused and stopped, and destroyed when it has finished. A singleTask activity that
     * runs already gets the intent and comes to the front, and the activities above it close.
     */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (controller != null && !controller.get().isDestroyed()) {
                controller.pause().stop();
                if (controller.get().isFinishing()) controller.destroy();
            }
            stack.removeIf(c -> c.get().isDestroyed());
            ActivityController<? extends Activity> running = stack.stream().filter(c -> cls.isInstance(c.get())).findFirst().orElse(null);
            if (running != null && RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                List<ActivityController<? extends Activity>> above = stack.subList(stack.indexOf(running) + 1, stack.size());
                for (ActivityController<? extends Activity> closing : above) {
                    closing.get().finish();
                    closing.destroy();
                }
                above.clear();
                controller = running.newIntent(intent).restart().resume();
            } else {
                controller = Robolectric.buildActivity(cls, intent).setup();
                stack.add(controller);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper, advancing the clock by millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the app started last, built and resumed. */
    public static Activity next() {
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Accepts the privacy policy that the first start asks for, and lets the app act on it. */
    public static void acceptPolicy() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2000);
    }

    /**
     * Waits in real time for the app's own threads, idling the main looper, until done holds, and
     * tells whether it did.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // What done saw once is the answer: a replay's drawing comes and goes.
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
            idle(50);
        }
        return done.getAsBoolean();
    }

    /** What the view draws. */
    public static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the activity's window as target/screens/name.png. */
    public static void saveScreen(Activity activity, String name) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = snapshot(view);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints each activity that resumes and saves its screen; the test application registers it. */
    static class Printer implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            System.out.println("resumed: " + activity.getClass().getName());
            activity.getWindow().getDecorView().post(() -> saveScreen(activity, activity.getClass().getSimpleName()));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
