/*
 * Returns the same start and end margins for every position, fixed at construction; DividerBuilder
 * creates it from its setMargin calls.
 */
package com.i.decoration;

import android.support.v7.widget.RecyclerView;

class FixedMarginProvider implements MarginProvider{

    final DividerBuilder builder;

    final int startMargin;
    final int endMargin;

    FixedMarginProvider(DividerBuilder builder, int startMargin, int endMargin) {
        this.builder = builder;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    @Override
    public int getStartMargin(int position, RecyclerView parent) {
        return startMargin;
    }

    @Override
    public int getEndMargin(int position, RecyclerView parent) {
        return endMargin;
    }
}
