/*
 * Holds a passenger row's text views and delete icon, and sends the icon's clicks to the owning
 * adapter. A tap reads the row's current adapter position and asks the adapter to remove that
 * entry.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class TicketInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView nameView;
    public TextView typeView;
    public TextView seatView;
    public TextView priceView;
    public ImageView deleteView;
    final TicketInfoAdapter adapter;

    public TicketInfoViewHolder(TicketInfoAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        deleteView = (ImageView) itemView.findViewById(R.id.delete_image);
        nameView = (TextView) itemView.findViewById(R.id.name_text);
        typeView = (TextView) itemView.findViewById(R.id.type_text);
        seatView = (TextView) itemView.findViewById(R.id.seat_text);
        priceView = (TextView) itemView.findViewById(R.id.price_text);
        // One listener per holder; because the position is read at click time, it stays correct as
        // rows shift after earlier deletions.
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A second tap while the row is being removed has no position left.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.removeItem(position);
        }
    }
}
