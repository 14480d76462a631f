/*
 * Gives a size of 2 for every position; this is the default line width in COLOR mode.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

class FixedSizeProvider implements SizeProvider {

  final DividerItemDecoration decoration;

  FixedSizeProvider(DividerItemDecoration decoration) {
    this.decoration = decoration;
  }

  @Override
  public int getSize(int position, RecyclerView parent) {
    return 2;
  }
}
