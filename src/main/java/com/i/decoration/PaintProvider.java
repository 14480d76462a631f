/*
 * Supplies the Paint, including its line width, for each row in PAINT mode.
 */
package com.i.decoration;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

public interface PaintProvider {

  Paint getPaint(final int position, final RecyclerView parent);
}
