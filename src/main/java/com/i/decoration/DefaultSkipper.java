/*
 * Skip checker that never skips, so every row start that passes the other checks gets a divider.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

class DefaultSkipper implements SkipChecker {

  final BaseBuilder<?> builder;

  DefaultSkipper(BaseBuilder<?> builder) {
    this.builder = builder;
  }

  @Override
  public boolean shouldSkip(int position, RecyclerView parent) {
    return false;
  }
}
