package com.i.decoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

/**
 * Returns the same drawable for every position. The decoration reference is kept but not read
 * here.
 */
class DrawableProvider implements DrawableProvider2 {

  final Drawable drawable;
  final DividerItemDecoration decoration;

  DrawableProvider(DividerItemDecoration decoration,Drawable drawable) {
    this.decoration = decoration;
    this.drawable = drawable;
  }

  @Override
  public Drawable getDrawable(int position, RecyclerView parent) {
    return drawable;
  }
}
