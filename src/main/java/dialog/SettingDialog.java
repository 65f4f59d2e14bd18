/*
 * Shows the settings dialog from the spiro_dialog_setting layout and reports which of its five
 * entries was tapped. Unlike the other dialogs here, the listener receives the tapped view's id as
 * its second argument instead of a DialogInterface button constant. Callers therefore compare that
 * argument against R.id values such as R.id.vibrator or R.id.cancel.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.device.AppSettings;

import com.drawapp.magicdoodle.R;

public class SettingDialog extends Dialog {
    private SettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class SettingDialogBuilder {

        private Context context;

        private DialogInterface.OnClickListener listener;

        public SettingDialogBuilder(Context context) {
            this.context = context;
        }

        public SettingDialogBuilder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            SettingDialog dialog = new SettingDialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.spiro_dialog_setting, null);
            // Each show() makes a new dialog, and its width is fixed to the dimen_300dp resource
            // in pixels.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_300dp), ViewGroup.LayoutParams.WRAP_CONTENT));

            // Every entry, including vibrator, closes the dialog before the listener runs. Without
            // a listener, taps are ignored and the dialog stays open.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        dialog.dismiss();
                        listener.onClick(dialog, v.getId());
                    }
                }
            };

            // The layout must contain all five ids, since each view is used without a null check.
            layout.findViewById(R.id.policy).setOnClickListener(clickListener);
            layout.findViewById(R.id.terms).setOnClickListener(clickListener);
            layout.findViewById(R.id.vibrator).setOnClickListener(clickListener);
            layout.findViewById(R.id.feedback).setOnClickListener(clickListener);
            layout.findViewById(R.id.cancel).setOnClickListener(clickListener);


            // The sw view reflects AppSettings.vibratorOpen only at show time. This dialog never
            // updates it or the setting.
            if (AppSettings.vibratorOpen)
                layout.findViewById(R.id.sw).setSelected(true);
            else
                layout.findViewById(R.id.sw).setSelected(false);

            dialog.show();
        }
    }
}
