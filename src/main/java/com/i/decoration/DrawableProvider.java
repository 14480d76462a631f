/*
 * Supplies the drawable, and in linear layouts its height, for each row.
 */
package com.i.decoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

public interface DrawableProvider {

  Drawable getDrawable(int position, RecyclerView parent);
}
