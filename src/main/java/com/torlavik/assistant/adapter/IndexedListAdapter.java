/*
 * Lists StationRecord items under sticky letter headers. Each row shows the record's name, and
 * consecutive rows whose getFirst() values start with the same character share one header. The
 * header text is that character upper-cased, shown on a gray background. Storage comes from
 * BaseObjectListAdapter, and getContact casts each stored item to StationRecord.
 */
package com.torlavik.assistant.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.assistant.R;

import greendao.StationRecord;

public class IndexedListAdapter extends BaseObjectListAdapter<RecyclerView.ViewHolder>
        implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>
{
    private RecyclerView.ViewHolder createContactHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.key_value_list_item, parent, false);
        return new ContactHolder(this, view);
    }

    // Header id: the first character of the item's index key
    @Override
    public long getHeaderId(int position)
    {
        // The char widens to its code, so 'b' and 'B' get different ids even though both headers
        // display "B". An empty getFirst() throws StringIndexOutOfBoundsException.
        return getContact(position).getFirst().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.key_value_line, parent, false);
        return new LetterHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        StationRecord record = getContact(position);
        ((TextView) holder.itemView).setText(record.getName());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((TextView) holder.itemView).setText(String.valueOf(getContact(position).getFirst().charAt(0)).toUpperCase());
        holder.itemView.setBackgroundColor(Color.GRAY);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row reports type 2, so onCreateViewHolder always takes its default branch.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType)
        {
            default:
                viewHolder = createContactHolder(parent);
                break;
            // Types 0 and 1 leave the holder null, and getItemViewType never returns them.
            case 0:
            case 1:
                break;
        }
        return viewHolder;
    }

    @Override
    public Object getItem(int position)
    {
        return getContact(position);
    }

    public StationRecord getContact(int position)
    {
        // Throws ClassCastException if an item added through addItems is not a StationRecord.
        return (StationRecord) super.getItem(position);
    }
}
