/*
 * Shows a full-screen choice dialog with an icon, a message, a subtitle and sure/cancel buttons,
 * and reports each choice to a ChoiceListener together with the current mode. show() builds a
 * separate Dialog, looks up its views and gives the sure button a three-color
 * DoubleBorderDrawable. setContent fills those views, so it must be called after show(). Sure
 * reports -1 and cancel reports -2, and each closes the dialog. Touching the root view reports -3
 * on down and upCode on up without closing. The inner dialog sits in a static field, which
 * dismiss() closes.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.text.SpannableStringBuilder;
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

public class SpiroAdDialog extends Dialog implements View.OnClickListener,View.OnTouchListener{
    private Activity activity;
    /**
     * Static, so all instances share it; the latest show() decides which dialog any instance's
     * dismiss() closes.
     */
    private static Dialog dialog;
    private ImageView iconView;
    private LinearLayout sureButton;
    private LinearLayout cancelButton;
    private TextView messageText;
    private TextView subtitleText;
    private ChoiceListener listener;
    /**
     * Stays 0 until setContent runs, and is sent along with every choice and touch code.
     */
    private int mode = 0;
    /**
     * No shown code reassigns this, so touch-up always reports -4.
     */
    private int upCode = -4;

    public SpiroAdDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }
    public void setContent( int resIcon, int contentMode, String message,String subtitle){
        iconView.setImageResource(resIcon);

        // Mode 2 shows the message as plain text, any other mode renders it as HTML
        if(contentMode == 2){
            messageText.setText(message);
        }else {
            SpannableStringBuilder spannableString = (SpannableStringBuilder) Html.fromHtml(message);
            messageText.setText(spannableString);
        }

        subtitleText.setText(subtitle);
        // Records the mode so that later onChoice calls can tell which kind of content was shown.
        mode = contentMode;
    }
    public interface ChoiceListener{
        void onChoice(int choice,int mode);
    }
    @Override
    public void dismiss() {
        dialog.dismiss();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View view) {
        // The root view also uses this listener, but its id matches neither case, so a tap outside
        // the buttons falls to default and does nothing.
        switch (view.getId()){
            case R.id.sure:
                listener.onChoice(-1,mode);
                dismiss();
                break;
            case R.id.cancel:
                listener.onChoice(-2,mode);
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
                listener.onChoice(-3,mode);
                break;
            case MotionEvent.ACTION_UP:
                listener.onChoice(upCode,mode);
                break;
        }
        // Returning false lets the view go on to handle the touch as a click as well.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void show() {

        LayoutInflater inflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog =
                new Dialog(activity, R.style.Dialog);
        Window window =dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        @SuppressLint("InflateParams") 
        View view = inflater.inflate(R.layout.spiro_ad_dialog,null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconView = view.findViewById(R.id.spiro_style);
        sureButton = view.findViewById(R.id.sure);
        cancelButton = view.findViewById(R.id.cancel);
        messageText = view.findViewById(R.id.tv_tip);
        subtitleText = view.findViewById(R.id.theme);
        // Converts a 180 x 47 dp size to pixels: at density 2.0 the border drawable is 360 x 94
        // px.
        int width = (int) (180 * activity.getResources().getDisplayMetrics().density);
        int height = (int) (47 * activity.getResources().getDisplayMetrics().density);
        Point point = new Point(width,height);
        // Three ARGB colors for the sure button's border drawable.
        int [] color = {0xFFC0FB48,0xFFABFDC0,0xFF21FFD2};
        DoubleBorderDrawable drawable = new DoubleBorderDrawable(color,point);
        sureButton.setBackground(drawable);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        dialog.setCanceledOnTouchOutside(false);
        // With both flags off, neither the back key nor an outside touch can close the dialog, so
        // it closes only on sure or cancel.
        dialog.setCancelable(false);
        dialog.show();
        // Assigned only after show, so dismiss() before any show() dereferences a null static
        // field.
        this.dialog = dialog;

    }
}
