/*
 * Implements ViewBinding with getRoot returning the private rootView field, typed as FrameLayout,
 * so no cast is needed.
 */
package com.ixtafen.magicdoodle.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityNewWorkBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
