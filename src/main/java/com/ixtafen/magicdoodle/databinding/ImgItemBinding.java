/*
 * Implements ViewBinding with getRoot returning the private rootView field, typed as MyImageView,
 * so no cast is needed.
 */
package com.ixtafen.magicdoodle.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixtafen.magicdoodle.view.MyImageView;

public final class ImgItemBinding implements ViewBinding {
  @NonNull
  private MyImageView rootView;

  @Override
  @NonNull
  public MyImageView getRoot() {
    return rootView;
  }
}
