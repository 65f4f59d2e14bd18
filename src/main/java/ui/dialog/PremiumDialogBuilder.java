/*
 * Builds and shows a premium offer dialog with a price label, a premium button and a cancel
 * button. Both buttons share a listener that does nothing unless setListener supplied one: cancel
 * then just dismisses, and premium reports BUTTON_POSITIVE to that listener before dismissing.
 * setPrice should precede show(), which reads price once when filling the label.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.drawable.DoubleBorderDrawable;

import com.drawapp.magicdoodle.R;

public class PremiumDialogBuilder {
    private Context context;
    private DialogInterface.OnClickListener listener;
    private LinearLayoutCompat premiumButton;
    private TextView priceText;
    private String price;

    public PremiumDialogBuilder(Context context) {
        this.context = context;
    }

    public PremiumDialogBuilder setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PremiumDialogBuilder setPrice(String price) {
        this.price = price;
        return this;
    }

    public void show() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View layout = inflater.inflate(R.layout.premiun_dialog, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_300dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        View.OnClickListener listener = view -> {
            if (this.listener != null) {
                // Any other id is ignored, and only these two views are wired to this listener.
                switch (view.getId()) {
                    case R.id.cancle: {
                        dialog.dismiss();
                    }
                    break;
                    case R.id.premium: {
                        // The caller's listener runs while the dialog is still showing; dismissal
                        // follows it.
                        this.listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                    break;
                }
            }
        };
        View cancleButton = layout.findViewById(R.id.cancle);

        cancleButton.setOnClickListener(listener);

        priceText = (TextView) layout.findViewById(R.id.price);
        // Prefixes a dollar sign, so setPrice("4.99") shows "$4.99"; an unset price concatenates
        // as "$null".
        priceText.setText("$" + price);

        premiumButton = (LinearLayoutCompat) layout.findViewById(R.id.premium);
        premiumButton.setOnClickListener(listener);
        premiumButton.setBackground(new DoubleBorderDrawable(true,

                new int[]{0xFF64EAFD, 0xFF7FB0FF, 0xFF8869FF}));

        dialog.show();
    }
}
