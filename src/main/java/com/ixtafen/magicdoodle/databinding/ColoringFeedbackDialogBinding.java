/*
 * Implements ViewBinding with getRoot returning the private rootView field, typed as LinearLayout,
 * so no cast is needed.
 */
package com.ixtafen.magicdoodle.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ColoringFeedbackDialogBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
