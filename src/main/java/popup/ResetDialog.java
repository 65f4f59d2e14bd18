/*
 * A builder for a custom two-button confirmation dialog. Setters collect the title, message,
 * button texts and listener. show inflates the reset layout into a new Dialog, and the builder
 * itself handles clicks on both buttons.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.drawapp.magicdoodle.R;

/**
 * Asks before a work is reset. As in the app's other dialogs, the confirming button reports
 * BUTTON_NEGATIVE and the other one BUTTON_POSITIVE.
 */
public class ResetDialog {

    public static class Builder implements View.OnClickListener {
        private final Context context;
        /**
         * Set by show and read by onClick, so clicks can only come after show; each call to show
         * replaces it with a new dialog.
         */
        private Dialog dialog;
        private CharSequence title, message;
        /**
         * Default button texts, used when their setters are not called.
         */
        private int cancelResId = R.string.cancel, confirmResId = R.string.sure;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int resId) {
            title = context.getText(resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelResId(@StringRes int resId) {
            cancelResId = resId;
            return this;
        }

        public Builder setConfirmResId(@StringRes int resId) {
            confirmResId = resId;
            return this;
        }

        public Builder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A title or message that was never set stays null, which TextView shows as empty text.
         */
        public void show() {
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.reset_dialog);
            ((TextView) dialog.findViewById(R.id.reset_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.reset_message)).setText(message);
            TextView cancel = dialog.findViewById(R.id.reset_cancel);
            cancel.setText(cancelResId);
            cancel.setOnClickListener(this);
            TextView confirm = dialog.findViewById(R.id.reset_confirm);
            confirm.setText(confirmResId);
            confirm.setOnClickListener(this);
            dialog.show();
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Any click on a view other than the confirm view, here the cancel view, maps to
                // the other constant.
                listener.onClick(dialog, v.getId() == R.id.reset_confirm
                        ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            }
            // Dismisses whether or not a listener is set, after any listener has run.
            dialog.dismiss();
        }
    }
}
