/*
 * Builds and shows a themed dialog from the adv_dialog layout, with a title, a body and up to two
 * buttons. The builder collects texts through chained setters. show() inflates the layout, fills
 * it, styles each button that has text with a DoubleBorderDrawable and shows the dialog. The
 * builder is also the click handler for both buttons, so it keeps the dialog it created in order
 * to report the tapped button and dismiss it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.ui.drawable.DoubleBorderDrawable;

import com.drawapp.magicdoodle.R;

public class AdvDialog extends Dialog {
    /**
     * Private, so instances come only from AdvDialogBuilder.show().
     */
    private AdvDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The builder is the View.OnClickListener of the buttons it shows, which is why the created
     * dialog is held in a field rather than a local.
     */
    public static class AdvDialogBuilder implements View.OnClickListener {

        private Context context;
        private String title, positiveText, negativeText;
        private CharSequence content;

        /**
         * Set by show() and read by onClick(); each call to show() replaces it with a new dialog.
         */
        private Dialog dialog;
        private DialogInterface.OnClickListener listener;

        public AdvDialogBuilder(Context context) {
            this.context = context;
        }

        public AdvDialogBuilder setListener(DialogInterface.OnClickListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * The resource text is resolved at call time with the builder's Context. setContent()
         * writes the same field, so whichever of the two runs last wins.
         */
        public AdvDialogBuilder setContentResId(@StringRes int resId) {
            content = (String) context.getText(resId);
            return this;
        }

        public AdvDialogBuilder setContent(CharSequence sequence) {
            content = sequence;
            return this;
        }

        public AdvDialogBuilder setNegativeResId(@StringRes int resId) {
            negativeText = (String) context.getText(resId);
            return this;
        }

        public AdvDialogBuilder setPositiveResId(@StringRes int resId) {
            positiveText = (String) context.getText(resId);
            return this;
        }

        public AdvDialogBuilder setTitleResId(@StringRes int resId) {
            title = (String) context.getText(resId);
            return this;
        }

        public void show() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new AdvDialog(context, R.style.Dialog);

            // Inflated without a parent; its size comes from the LayoutParams passed to
            // addContentView below.
            View layout = inflater.inflate(R.layout.adv_dialog, null);

            ((TextView)layout.findViewById(R.id.adv_title)).setText(title);
            ((TextView)layout.findViewById(R.id.adv_content)).setText(content);

            // With no positive text, the positive view keeps the visibility the layout gives it.
            // An empty negative text hides that view with GONE below.
            if(!TextUtils.isEmpty(positiveText)) {
                TextView positive = layout.findViewById(R.id.adv_positive);

                positive.setText(positiveText);
                positive.setVisibility(View.VISIBLE);
                positive.setOnClickListener(this);
                positive.setBackground(new DoubleBorderDrawable(true, new int[]{0xFFD447FF, 0xFFADAEE5}));
            }
            if(!TextUtils.isEmpty(negativeText)) {
                TextView negative = layout.findViewById(R.id.adv_negative);

                negative.setText(negativeText);
                negative.setVisibility(View.VISIBLE);
                negative.setOnClickListener(this);
                negative.setBackground(new DoubleBorderDrawable(true, new int[]{0xFF64EAFD, 0xFF7FB0FF, 0xFF8869FF}));
            } else {
                layout.findViewById(R.id.adv_negative).setVisibility(View.GONE);
            }

            // If adding the content view throws, show() returns without showing anything and the
            // exception is dropped. The width is the dimen_300dp resource in pixels, and the
            // height wraps the content.
            try {
                dialog.addContentView(layout,
                        new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_300dp), ViewGroup.LayoutParams.WRAP_CONTENT));
            }catch (Exception e) {
                return;
            }
            dialog.show();
        }

        @Override
        public void onClick(View v) {
            // When a listener is set, it is told which button was tapped before the dialog is
            // dismissed. The dismiss runs whether or not a listener is set.
            if(listener != null) {
                switch (v.getId()) {
                    case R.id.adv_negative:
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        break;
                    case R.id.adv_neutral:
                        listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        break;
                    case R.id.adv_positive:
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        break;
                }
            }
            dialog.dismiss();
        }
    }
}
