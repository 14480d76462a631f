/*
 * Holds one list row and looks up its check box once, at construction, so binding can set its text
 * and state without searching the view again.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.torlavik.assistant.R;

public class CheckBoxHolder extends RecyclerView.ViewHolder
{
    public CheckBox checkBox;

    public CheckBoxHolder(View itemView)
    {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
    }
}
