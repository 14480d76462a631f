/*
 * Holds the views of one ticket row, found once at inflation, plus the adapter that created it.
 * bindLeftTicketHolder fills in the train code, stations, times and duration, toggles the station
 * icons and the checkbox, and in non-checkable mode rebuilds seatLayout. rightView is touched only
 * in checkable mode, where it is hidden.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class LeftTicketViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView extend;
    public TextView start;
    public TextView end;
    public ImageView startIcon;
    public ImageView endIcon;
    public TextView duration;
    /**
     * The container that the adapter empties and refills with rows of seat labels on each
     * non-checkable bind.
     */
    public LinearLayout seatLayout;
    public CheckBox checkBox;
    public ImageView rightView;
    final LeftTicketAdapter adapter;

    public LeftTicketViewHolder(LeftTicketAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        title = (TextView) view.findViewById(R.id.title_text);
        start = (TextView) view.findViewById(R.id.start_text);
        end = (TextView) view.findViewById(R.id.end_text);
        startIcon = (ImageView) view.findViewById(R.id.start_image);
        endIcon = (ImageView) view.findViewById(R.id.end_image);
        extend = (TextView) view.findViewById(R.id.extend_text);
        duration = (TextView) view.findViewById(R.id.duration_text);
        seatLayout = (LinearLayout) view.findViewById(R.id.seat_layout);
        rightView = (ImageView) view.findViewById(R.id.right_view);
    }
}
