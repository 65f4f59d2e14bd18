/*
 * Builds and shows a one-button message dialog from the no_adv_dialog layout. The builder stores
 * the body text, the optional button text and the listener. show() inflates the layout, fills it
 * and wires the positive view to a click handler that dismisses the dialog and then reports
 * BUTTON_POSITIVE.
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

import com.drawapp.magicdoodle.R;

public class NoAdvDialog extends Dialog {
    /**
     * Private, so the builder's show() is the only way to create one.
     */
    private NoAdvDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class NoAdvDialogBuilder {

        private Context context;
        private String content, positiveText;

        private DialogInterface.OnClickListener listener;

        public NoAdvDialogBuilder(Context context) {
            this.context = context;
        }

        public NoAdvDialogBuilder setListener(DialogInterface.OnClickListener listener){
            this.listener = listener;
            return this;
        }

        public NoAdvDialogBuilder setContentResId(@StringRes int resId) {
            content = (String) context.getText(resId);
            return this;
        }

        /**
         * Optional: when this is never set or resolves to empty text, the button keeps the text
         * from the layout.
         */
        public NoAdvDialogBuilder setPositiveResId(@StringRes int resId) {
            positiveText = (String) context.getText(resId);
            return this;
        }

        public void show() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            NoAdvDialog dialog = new NoAdvDialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.no_adv_dialog, null);

            // The content fills the full width, and its height wraps the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView)layout.findViewById(R.id.adv_content)).setText(content);

            // A tap does nothing unless a listener is set; with one, the dialog is dismissed
            // before the listener runs.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null) {
                        switch (v.getId()) {
                            case R.id.adv_negative:
                                dialog.dismiss();
                                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                break;
                            case R.id.adv_neutral:
                                dialog.dismiss();
                                listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                break;
                            case R.id.adv_positive:
                                dialog.dismiss();
                                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                break;
                        }
                    }
                }
            };

            // The layout must contain adv_positive, since the view is used without a null check.
            TextView positive = layout.findViewById(R.id.adv_positive);

            positive.setOnClickListener(clickListener);
            if(!TextUtils.isEmpty(positiveText))
                positive.setText(positiveText);

            dialog.show();
        }
    }
}
