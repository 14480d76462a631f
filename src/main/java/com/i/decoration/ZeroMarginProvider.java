/*
 * Returns zero for both margins at every position; DividerBuilder starts with it, so dividers span
 * the full padded width by default.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

class ZeroMarginProvider implements MarginProvider{

    final DividerBuilder builder;

    ZeroMarginProvider(DividerBuilder builder) {
        this.builder = builder;
    }

    @Override
    public int getStartMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public int getEndMargin(int position, RecyclerView parent) {
        return 0;
    }
}
