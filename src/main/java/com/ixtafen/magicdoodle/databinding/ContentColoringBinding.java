/*
 * Implements ViewBinding with getRoot returning the private rootView field, typed as
 * ConstraintLayout so callers need no cast.
 */
package com.ixtafen.magicdoodle.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ContentColoringBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
