/*
 * Shows a full-screen dialog that counts down three seconds and reports outcomes to an
 * ActionListener as codes: -2 when the count ends, -3 on touch down, and -1 on touch up, which
 * also stops the timer and closes the dialog. show() builds and shows a separate Dialog with
 * R.style.Dialog rather than this one, stores it in the static field and then starts the timer.
 * setListener must be called before show, since the timer and the touch handler call the listener
 * without a null check.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drawapp.magicdoodle.R;

/**
 * Description:activity倒计时！
 */
public class CountdownDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static, so every instance shares it: each show() overwrites it, and dismiss() on any
     * instance closes the most recently shown dialog.
     */
    private static Dialog countdownDialog;
    private Activity activity;
    private CountDownTimer timer;
    private ActionListener listener;
    private TextView tipText;

    public CountdownDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void startCountdown() {
        if (timer == null) {
            // Runs 3000 ms in total with a tick every 1000 ms.
            timer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                    // Adding 1 to the whole seconds left makes the label count 3, 2, 1: 2500 ms
                    // shows 3, 1500 shows 2 and 500 shows 1.
                    tipText.setText("" + (l / 1000 + 1));
                }

                @Override
                public void onFinish() {
                    listener.onAction(-2);
                    // Inside the anonymous timer, cancel() resolves to CountDownTimer.cancel,
                    // while dismiss() on the next line resolves to this dialog's override, which
                    // closes the stored dialog.
                    cancel();
                    dismiss();
                }
            }.start();
        } else {
            // A reused timer restarts from the full 3000 ms.
            timer.start();
        }


    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        countdownDialog.dismiss();
    }

    public interface ActionListener {
        void onAction(int cite);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onAction(-3);
                break;
            case MotionEvent.ACTION_UP:
                listener.onAction(-1);
                // The timer is cancelled before closing, so onFinish cannot later send -2 for a
                // dialog that was already closed.
                timer.cancel();
                dismiss();
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still sees it;
        // onClick does nothing.
        return false;
    }

    @Override
    public void show() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog =
                new Dialog(activity, R.style.Dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.no_action_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // tipText must be found before startCountdown runs, because onTick writes to it.
        tipText = view.findViewById(R.id.tv_tip);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        dialog.show();
        this.countdownDialog = dialog;
        startCountdown();
    }
}
