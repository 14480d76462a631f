/*
 * Supplies the divider color for a row index in COLOR mode.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

public interface ColorProvider {

  int getColor(int position, RecyclerView parent);
}
