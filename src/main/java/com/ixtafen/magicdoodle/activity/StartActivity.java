/*
 * Runs the splash screen: it checks the database once per process, can show a progress bar, and
 * opens the main screen only after two conditions are met. One is a timer set after the data
 * check, the progress run and a 2-second minimum have all finished. The other is
 * AppSettings.cmpShown, read from preferences or set later by a broadcast. The background task
 * sets shouldStartMain after a further 2-second delay, and the receiver sets cmpShown, so
 * whichever happens second calls openMainActivity. progressAnimating is the handshake between the
 * UI animator and the background task.
 */
package com.ixtafen.magicdoodle.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drawapp.magicdoodle.R;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.utils.PreferenceUtils;
import com.ixtafen.magicdoodle.widget.ProgressBar;
import com.ixtafen.util.ThreadUtil;
import com.ixtafen.util.VersionInfo;
import com.safedk.android.utils.Logger;

import task.TaskDispatcher;

import app.device.AppSettings;

public class StartActivity extends Activity {

    /**
     * Static, so the database check runs once per process, not once per splash screen.
     */
    public static boolean dataChecked;
    private BroadcastReceiver receiver;
    private boolean shouldStartMain = false;
    public static Activity currentActivity;
    /**
     * Volatile because the background task polls it while the UI-thread animator clears it when
     * the animation ends.
     */
    public static volatile boolean progressAnimating = false;

    public class SaveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppSettings.cmpShown = true;
            PreferenceUtils.putBoolean(StartActivity.this, "cmp", "isFirstShowCmp",
                    true);
            if (AppSettings.cmpShown) {
                if (StartActivity.this.shouldStartMain){
                    openMainActivity();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        AppSettings.colorPics = EwConfigSDK.getString("colorpics","");

        AppSettings.cmpShown = PreferenceUtils.getBoolean2(this, "cmp", "isFirstShowCmp",
                false);
        // The receiver is registered only when cmpShown is not yet stored; from API 34 it must be
        // marked not exported.
        if (!AppSettings.cmpShown) {
            this.receiver = new SaveBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("APPLOVIN_INITIALIZED");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.receiver, intentFilter);
            }
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.anim)).getDrawable();
        animationDrawable.start();

        final TextView progressText = (TextView) findViewById(R.id.loading_text);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_progress);

        // Progress is shown only when the version is supported and the config source load state is
        // not 2.
        boolean showProgress = VersionInfo.isSupported() && EwConfigSDK.getConfigSource().loadState() != 2;

        final long startTime = System.currentTimeMillis();

        if (showProgress) {
            progressAnimating = true;
        }

        TaskDispatcher.execute(() -> {
            if (!dataChecked) {
                DBHelper.instance.checkData();
                dataChecked = true;
            }

            // Blocks until the progress animation ends. With no progress shown the flag is left
            // false and this returns at once.
            while (StartActivity.progressAnimating) {
                SystemClock.sleep(100);
            }

            if (showProgress) {
                ThreadUtil.post(() -> {
                    progressText.setText("100%");
                    progressBar.setProgress(100);
                });
                SystemClock.sleep(200);
            }

            // Enforces at least 2 seconds from onCreate: if the work so far took 500 ms, the task
            // sleeps 1500 ms more.
            long time2wait = startTime + 2000 - System.currentTimeMillis();
            if (time2wait > 0) {
                SystemClock.sleep(time2wait);
            }

            // After a further 2-second delay the timer side is marked done; the main screen opens
            // now only if cmpShown is already true, otherwise the receiver opens it.
            ThreadUtil.postDelayed(() -> {
                shouldStartMain = true;
                if (AppSettings.cmpShown) {
                    openMainActivity();
                }
            }, 2000);

        }, Priority.RUN_NOW);

        if (showProgress) {
            progressText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setBackgroundColor(0xFF000000);
            // Pixels per percent across 300dp. The division by 100 is floating point, so 950 px
            // gives 9.5.
            final float roll = getResources().getDimensionPixelSize(R.dimen.dimen_300dp)/100f;
            ValueAnimator animator = ValueAnimator.ofInt(0, 100);
            animator.addUpdateListener(valueAnimator -> {
                int value = (int)valueAnimator.getAnimatedValue();
                progressText.setTranslationX(roll * value);
                progressText.setText(value + "%");
                progressBar.setProgress(value);
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    progressAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The bar starts drawn at 50%, but the animator then runs from 0 to 100 over 5 seconds
            // and overwrites it on its first frame.
            progressText.setTranslationX(roll * 50);
            progressText.setText("50%");
            progressBar.setProgress(50);
            animator.setDuration(5000);
            animator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering can throw IllegalArgumentException if the receiver is not registered, so
        // it is caught and logged.
        if(this.receiver != null) {
            try {
                unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void openMainActivity() {
        safeStartActivity(this, new Intent(this,
                MainActivity.class));
        overridePendingTransition(R.anim.start_to_main_enter, R.anim.start_to_main_exit);
        finish();
    }

    /**
     * Logs a fixed marker, ignores a null intent, and otherwise starts the activity from the given
     * context.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
