/*
 * Hands a divider decoration one fixed drawable for every item position, so each divider it draws
 * looks the same.
 */
package com.i.decoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

class FixedDrawableProvider implements DrawableProvider {

  final Drawable drawable;
  final DividerItemDecoration decoration;

  FixedDrawableProvider(DividerItemDecoration decoration,Drawable drawable) {
    this.decoration = decoration;
    this.drawable = drawable;
  }

  @Override
  public Drawable getDrawable(int position, RecyclerView parent) {
    // Position and parent are not consulted.
    return drawable;
  }
}
