/*
 * Supplies the evaluate_dialog layout, which BaseDialog inflates, wires to the listener and shows.
 */
package dialog;

import android.content.Context;

import com.drawapp.magicdoodle.R;

public class EvaluateDialog extends BaseDialog {
    public EvaluateDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.evaluate_dialog;
    }
}
