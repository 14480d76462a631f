/*
 * Shows one check box for each entry of the seat_types string array and keeps a parallel list of
 * checked flags, indexed the same way as the names. Binding copies a name and its flag into a
 * holder. toggleItem flips a flag and refreshes that row, while position 0 flips every flag
 * together. hasCheckedItem and getCheckedNames read the flags back.
 */
package com.torlavik.assistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;

import java.util.ArrayList;

public class CheckBoxListAdapter extends RecyclerView.Adapter
{
    private ArrayList<Boolean> checkedStates;
    private String[] names;

    public CheckBoxListAdapter(Context context)
    {
        names = context.getResources().getStringArray(R.array.seat_types);
        // Every flag starts unchecked, and the list size matches names.length, which getItemCount
        // and the loops depend on.
        checkedStates = new ArrayList<Boolean>(names.length);
        for (int i = 0; i < names.length; i++)
        {
            checkedStates.add(i, false);
        }
    }

    @Override
    public int getItemCount()
    {
        return names.length;
    }

    public CheckBoxHolder createCheckBoxHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.check_box, viewGroup, false);
        return new CheckBoxHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindCheckBoxHolder((CheckBoxHolder) viewHolder, position);
    }

    public void bindCheckBoxHolder(CheckBoxHolder viewHolder, int position)
    {
        viewHolder.checkBox.setText(names[position]);
        viewHolder.checkBox.setChecked(checkedStates.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createCheckBoxHolder(viewGroup, viewType);
    }

    public boolean hasCheckedItem()
    {
        for (Boolean state : checkedStates)
        {
            if (state)
            {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getCheckedNames()
    {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < checkedStates.size(); i++)
        {
            if (checkedStates.get(i))
            {
                // When item 0 was used to check everything, its own name is returned along with
                // all the others.
                names.add(this.names[i]);
            }
        }
        return names;
    }

    public void toggleItem(int position)
    {
        // The new state comes from the tapped item's own flag. With item 0 checked and the others
        // mixed, tapping item 0 sets every flag to false.
        boolean newState = !checkedStates.get(position);
        // The first item toggles every item at once
        if (position == 0)
        {
            for (int i = 0; i < names.length; i++)
            {
                checkedStates.set(i, newState);
            }
            // Any row may have changed, so the whole list is refreshed rather than a single row.
            notifyDataSetChanged();
        }
        else
        {
            checkedStates.set(position, newState);
            notifyItemChanged(position);
        }
    }
}
