/*
 * A builder for a yes/no exit confirmation; show builds and displays a fresh AlertDialog on each
 * call.
 */
package helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drawapp.magicdoodle.R;

/**
 * Asks before the app closes. The listener gets R.id.yes as which when the user confirms.
 */
public class ExitDialog {

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The title, message and button texts are fixed resources. The no button has no listener,
         * so it only closes the dialog, and the caller's listener never hears of it.
         */
        public void show() {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.quit)
                    .setMessage(R.string.quit_tip)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        // With no listener set, yes only closes the dialog; AlertDialog dismisses
                        // itself after a button's handler runs.
                        if (listener != null) listener.onClick(dialog, R.id.yes);
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        }
    }
}
