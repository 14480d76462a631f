/*
 * Wraps one list row and keeps the adapter that created it; it looks up no child views.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ContactHolder extends RecyclerView.ViewHolder
{
    final IndexedListAdapter adapter;

    ContactHolder(IndexedListAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
    }
}
