// Stands in for the maker's com.ixtafen.dialog.SimpleDialogCreator.
package com.ixtafen.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

public final class SimpleDialogCreator {
    private SimpleDialogCreator() {
    }

    /** Shows dialog through fragmentManager and returns its fragment. */
    public static StateDialogFragment create(Dialog dialog, FragmentManager fragmentManager) {
        Holder fragment = new Holder();
        fragment.dialog = dialog;
        fragment.show(fragmentManager, "SimpleDialogCreator");
        return fragment;
    }

    /** Serves the given dialog; recreated after a configuration change it has none and closes. */
    public static class Holder extends StateDialogFragment {
        private Dialog dialog;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog == null) {
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            return dialog;
        }
    }
}
