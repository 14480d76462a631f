/*
 * Keeps a list of untyped items for a RecyclerView and refreshes the whole list after each add or
 * clear. Stable ids are turned on, and each id is the item's hashCode, so two equal items at
 * different positions share one id. A null collection passed to addItems is ignored and causes no
 * refresh.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseObjectListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    private ArrayList<Object> items;

    public BaseObjectListAdapter()
    {
        this.items = new ArrayList<Object>();
        setHasStableIds(true);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void addItems(Collection<? extends Object> collection)
    {
        if (collection != null)
        {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position)
    {
        return getItem(position).hashCode();
    }

    public void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }
}
