/*
 * Shows a full-screen loading dialog that stays up for at least two seconds. show() builds a
 * separate Dialog, stores it in the static currentDialog and starts a 2000 ms timer whose message
 * sets dismissed. The overridden dismiss() sets dismissRequested, and tryDismiss closes
 * currentDialog and stops both animations only when both flags are true, whichever arrives last.
 * dismissCurrent skips this gate and closes the shown dialog at once.
 */
package ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drawapp.magicdoodle.R;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.magicdoodle.MyApplication;
import com.ixtafen.sp_state_notifier.SpIntFlags;
import com.ixtafen.util.EventParams;

public class LoadingDialog extends Dialog {
    /**
     * Static, so it holds the dialog from the most recent show() of any LoadingDialog, and every
     * instance's dismiss paths act on that one dialog.
     */
    private static Dialog currentDialog;
    boolean dismissed = false;
    boolean dismissRequested = false;
    private ConstraintLayout hasNativeView;
    private LinearLayout noNativeView;
    private ConstraintLayout notifyView;
    /**
     * Created without a looper argument, so it runs on the thread that constructs this
     * LoadingDialog; message 1 marks the end of the minimum display time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                dismissed = true;
                tryDismiss();
            }
        }
    };
    LottieAnimationView loadingView;
    LottieAnimationView loadingSmallView;
    private ViewGroup contentView;
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    // Closes the dialog only once the minimum display time has passed and a dismiss was requested.
    private void tryDismiss() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: dismiss() at 500 ms finds dismissed false and does nothing; the timer
                // at 2000 ms sets dismissed and retries, now closing. A dismiss() at 3000 ms
                // closes on its own post.
                if (dismissed && dismissRequested) {
                    if (currentDialog != null && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                        // Uses the animation views assigned by show(), so this branch relies on
                        // show() having run on this instance.
                        loadingSmallView.cancelAnimation();
                        loadingView.cancelAnimation();
                        SpIntFlags flags = MyApplication.brushState;
                    }
                }
            }
        });
    }

    public Dialog getCurrentDialog() {
        return currentDialog;
    }

    public void dismissCurrent() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Never closes this Dialog itself; it records the request and defers to tryDismiss, so the
     * loading screen stays visible until the timer has also fired.
     */
    @Override
    public void dismiss() {
        dismissRequested = true;
        tryDismiss();
    }


    @Override
    public void show() {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The visible dialog is a new plain Dialog, not this instance, which is why closing goes
        // through currentDialog.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        View layout = inflater.inflate(R.layout.loading_coloring_picture_dialog, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hasNativeView = layout.findViewById(R.id.has_native_view);
        noNativeView = layout.findViewById(R.id.no_native_view);
        notifyView = layout.findViewById(R.id.notive_view);

        loadingView = layout.findViewById(R.id.loading);
        loadingView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        loadingSmallView = layout.findViewById(R.id.loading_s);
        loadingSmallView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        // Starts the two-second minimum-display timer while the dialog is being built, before it
        // appears.
        handler.sendEmptyMessageDelayed(1, 2000);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        currentDialog = dialog;
        dialog.show();
        SpIntFlags flags = MyApplication.brushState;
        // With no contentView, the small animation plays in the no-native panel; otherwise the
        // large one plays and contentView is added into notifyView.
        if (contentView == null) {
            hasNativeView.setVisibility(View.GONE);
            noNativeView.setVisibility(View.VISIBLE);
            loadingSmallView.playAnimation();
        } else {
            hasNativeView.setVisibility(View.VISIBLE);
            noNativeView.setVisibility(View.GONE);
            loadingView.playAnimation();
            notifyView.addView(contentView);
        }
        // Checks the view whose animation was just started; if it is not on screen, because it or
        // an ancestor is hidden or it is not attached, a counting error event is logged.
        if (!(contentView == null ? loadingSmallView : loadingView).isShown()) {
            EwEventSDK.getInstance().logEvent(context, "counting", EventParams.of(new String[]{"target_key", "error", "target_id", "gif"}).toMap());
        }
    }
}
