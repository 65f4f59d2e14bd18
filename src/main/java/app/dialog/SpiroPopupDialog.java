/*
 * Shows a full-screen, one-button notice with an icon and a message, reporting actions to a
 * PopupListener. show() builds a separate Dialog, gives the sure button a two-color
 * DoubleBorderDrawable and stores the dialog in a static field that dismiss() closes. setContent
 * writes into views found during show(), so it must be called after show(). Unlike SpiroAdDialog,
 * the touch listener sits on the sure button itself, so pressing that button reports -2 on down
 * and -3 on up, then -1 from the click, which also closes the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.drawable.DoubleBorderDrawable;

import com.drawapp.magicdoodle.R;

public class SpiroPopupDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private Activity activity;
    /**
     * Static, so the most recent show() decides which dialog every instance's dismiss() closes.
     */
    private static Dialog dialog;
    private ImageView iconView;
    private LinearLayout sureButton;
    private TextView messageText;
    private PopupListener listener;

    public SpiroPopupDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void setContent(int resIcon, String message) {
        iconView.setImageResource(resIcon);

        // An empty message keeps whatever text the layout provides; a null message throws
        // NullPointerException from equals.
        if (!message.equals("")) {
            messageText.setText(message);
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View view) {
        // The root view is also wired to this listener, but its id is not R.id.sure, so taps on it
        // are ignored.
        switch (view.getId()) {
            case R.id.sure:
                listener.onPopupAction(-1);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onPopupAction(-2);
                break;
            case MotionEvent.ACTION_UP:
                listener.onPopupAction(-3);
                break;
        }
        // Returning false lets the button handle the touch as a click too, so -1 arrives after -3.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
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
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.spiro_popuowindow_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconView = view.findViewById(R.id.spiro_style);
        sureButton = view.findViewById(R.id.sure);
        messageText = view.findViewById(R.id.tv_tip);
        // A 180 x 47 dp drawable size in pixels: at density 3.0 it becomes 540 x 141 px.
        int width = (int) (180 * activity.getResources().getDisplayMetrics().density);
        int height = (int) (47 * activity.getResources().getDisplayMetrics().density);
        Point point = new Point(width, height);
        int[] color = {0xFF64EAFD, 0xFF7FB0FF};
        DoubleBorderDrawable drawable = new DoubleBorderDrawable(color, point);
        sureButton.setBackground(drawable);

        sureButton.setOnClickListener(this);
        sureButton.setOnTouchListener(this);
        view.setOnClickListener(this);
        // With outside touches and the back key both blocked, the sure button is the only control
        // in this dialog that closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Set only after showing; calling dismiss() before any show() reads a null static field.
        this.dialog = dialog;

    }

    public interface PopupListener {
        void onPopupAction(int cite);
    }
}
