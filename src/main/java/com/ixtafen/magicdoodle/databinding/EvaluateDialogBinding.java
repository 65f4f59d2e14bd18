/*
 * Implements ViewBinding with getRoot returning the private rootView field, typed as
 * RelativeLayout, so no cast is needed.
 */
package com.ixtafen.magicdoodle.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EvaluateDialogBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
