/*
 * Lists GoldItem values in a RecyclerView, one listitem_gold row each, over a list supplied at
 * construction. The framework's create and bind calls go to createGoldItemHolder and
 * bindGoldItemHolder. The last row is drawn differently from the others: red text with its image
 * hidden.
 */
package com.torlavik.assistant.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.GoldItem;

import java.util.List;

public class GoldItemAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so changes the caller makes to this list show up once the caller notifies
     * the adapter.
     */
    private final List<GoldItem> goldItems;

    public GoldItemAdapter(List<GoldItem> items) {
        goldItems = items;
    }

    @Override
    public int getItemCount() {
        return goldItems.size();
    }

    public GoldItemViewHolder createGoldItemHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_gold, viewGroup, false);
        GoldItemViewHolder holder = new GoldItemViewHolder(this, itemView);
        return holder;
    }

    public void bindGoldItemHolder(GoldItemViewHolder holder, int position) {
        if (goldItems == null || position >= goldItems.size()) {
            return;
        }
        holder.mIdView.setText(goldItems.get(position).getValue());
        // With three items only position 2 counts as last; with a single item, position 0 is last
        // and is drawn red without its image.
        boolean isLast = (position == goldItems.size() - 1);
        holder.mIdView.setTextColor(isLast ? Color.RED : Color.BLACK);
        holder.imageView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createGoldItemHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoldItemHolder((GoldItemViewHolder)holder, position);    }
}
