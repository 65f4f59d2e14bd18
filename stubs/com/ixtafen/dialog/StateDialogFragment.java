// Stands in for the maker's com.ixtafen.dialog.StateDialogFragment.
package com.ixtafen.dialog;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/** A DialogFragment that tells whether its dialog is up and closes it from any state. */
public class StateDialogFragment extends DialogFragment {
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Dismisses, also after the activity saved its state. */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
