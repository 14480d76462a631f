/*
 * Holds the from and to TextViews of a station row, found once at inflation; bindStationHolder
 * writes a record's from and to values into them.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class StationViewHolder extends RecyclerView.ViewHolder {

    public TextView fromView;
    public TextView toView;

    public StationViewHolder(View itemView) {
        super(itemView);
        fromView = (TextView) itemView.findViewById(R.id.from_text);
        toView = (TextView) itemView.findViewById(R.id.to_text);
    }
}
