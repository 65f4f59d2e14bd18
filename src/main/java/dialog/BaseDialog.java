/*
 * Shows a dialog whose layout a subclass chooses through getLayoutId(), and routes taps on the
 * positive, neutral and negative views to one DialogInterface.OnClickListener. show() builds a new
 * Dialog on each call, so the listener must be set before it runs.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drawapp.magicdoodle.R;

public abstract class BaseDialog {

    private Context context;

    private DialogInterface.OnClickListener listener;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public BaseDialog setListener(DialogInterface.OnClickListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Final, so subclasses supply only the layout; each call creates, wires and shows a separate
     * Dialog.
     */
    public final void show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Dialog dialog = new Dialog(context, R.style.Dialog);

        View layout = inflater.inflate(getLayoutId(), null);

        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps are acted on only when a listener is set. With one, the dialog is dismissed first,
        // and the listener then gets the button constant for the tapped view.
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
        // Each button is optional: a layout that lacks one of these ids leaves that button
        // unwired.
        View positive = layout.findViewById(R.id.adv_positive);
        if(positive != null)
            positive.setOnClickListener(clickListener);

        View neutral = layout.findViewById(R.id.adv_neutral);
        if(neutral != null)
            neutral.setOnClickListener(clickListener);

        View negative = layout.findViewById(R.id.adv_negative);
        if(negative != null)
            negative.setOnClickListener(clickListener);

        dialog.show();
    }

    /**
     * Must return a layout resource; it is inflated with no parent and stretched to the full
     * dialog width.
     */
    protected abstract int getLayoutId();
}
