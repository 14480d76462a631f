/*
 * Supplies the divider thickness in pixels for a row index.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

public interface SizeProvider {

  int getSize(int position, RecyclerView parent);
}
