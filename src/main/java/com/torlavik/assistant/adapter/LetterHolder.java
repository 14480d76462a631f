package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for a letter header; onBindHeaderViewHolder sets its text and gray background.
 */
class LetterHolder extends RecyclerView.ViewHolder
{
    final IndexedListAdapter adapter;

    LetterHolder(IndexedListAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
    }
}
