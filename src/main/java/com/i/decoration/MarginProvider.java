/*
 * Gives start and end insets, in pixels, for each row's divider.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

public interface MarginProvider {

    int getStartMargin(final int position, final RecyclerView parent);

    int getEndMargin(final int position, final RecyclerView parent);

}
