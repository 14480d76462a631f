/*
 * Decides, for each row index, whether onDraw leaves out that row's divider.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

public interface SkipChecker {

  boolean shouldSkip(int position, RecyclerView parent);
}
