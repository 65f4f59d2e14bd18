/*
 * Builds and shows a non-cancellable feedback dialog whose three wired buttons share one click
 * listener. A text watcher copies the input into commentText on every change. Pressing the
 * feedback button logs a counting event carrying that text and then swaps the first panel for the
 * second, while cancel or clone closes the dialog. show() assigns the two panels after creating
 * the listener, which works because clicks only arrive after dialog.show().
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.drawable.DoubleBorderDrawable;

import com.drawapp.magicdoodle.R;
import com.ixtafen.event.EwEventSDK;

import params.ParamUtils;

import kotlin.collections.MapsKt;

public class FeedbackDialog extends Dialog {

    private FeedbackDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        DoubleBorderDrawable gradient;
        private Context context;
        private ConstraintLayout primaryLayout;
        private LinearLayout secondaryLayout;
        private EditText commentInput;
        private TextView feedbackButton;
        private TextView cloneButton;
        /**
         * Starts empty, so a feedback click before any typing logs an empty "other" value.
         */
        private String commentText = "";
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Hides the first panel and shows the second; the dialog stays open until a cancel or
         * clone click dismisses it.
         */
        private void showOtherInput() {
            primaryLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.VISIBLE);
        }

        public void show() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final FeedbackDialog dialog = new FeedbackDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.coloring_feedback_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_300dp), ViewGroup.LayoutParams.WRAP_CONTENT));
            // Reads commentText at click time, so the logged value is whatever the watcher last
            // stored; every id other than feedback falls through to dismiss.
            View.OnClickListener listener = view -> {
                int id = view.getId();
                switch (id) {
                    case R.id.feedback:
                        EwEventSDK.getInstance().logEvent(context, "counting", MapsKt.mapOf(ParamUtils.pair("target_key", "feedback"), ParamUtils.pair("other", commentText)));
                        showOtherInput();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            };

            // One drawable instance becomes the background of both the feedback and clone buttons.
            gradient=new DoubleBorderDrawable(true,

                    new int[]{0xFF64EAFD, 0xFF7FB0FF, 0xFF8869FF});

            View cancleButton = layout.findViewById(R.id.cancle);
            cancleButton.setOnClickListener(listener);

            commentInput = (EditText) layout.findViewById(R.id.editText);
            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires on each edit and stores the full current input, not just the changed
                    // fragment.
                    commentText = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            feedbackButton = layout.findViewById(R.id.feedback);
            feedbackButton.setOnClickListener(listener);
            feedbackButton.setBackground(gradient);

            cloneButton = layout.findViewById(R.id.clone);
            cloneButton.setOnClickListener(listener);
            cloneButton.setBackground(gradient);

            primaryLayout = layout.findViewById(R.id.linear_one);
            secondaryLayout = layout.findViewById(R.id.linear_two);

            cancleButton = layout.findViewById(R.id.cancle);
            cancleButton.setOnClickListener(listener);

            // With back-press and outside touches disabled, only the cancel or clone buttons can
            // close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
