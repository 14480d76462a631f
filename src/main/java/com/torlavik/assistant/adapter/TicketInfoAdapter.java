/*
 * Lists passenger TicketInfo entries in a RecyclerView and lets each row be deleted. setTickets
 * stores the caller's list by reference. removeItem, called from a row's delete icon, removes from
 * that same list and tells the RecyclerView which position went away. Each row shows the name, a
 * card type name from TrainConstants, the seat class and the price.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.TicketInfo;
import com.torlavik.assistant.util.TrainConstants;

import java.util.ArrayList;

public class TicketInfoAdapter extends RecyclerView.Adapter {

    private ArrayList<TicketInfo> tickets;

    public TicketInfoViewHolder createTicketInfoHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_ticket_info, viewGroup, false);
        TicketInfoViewHolder holder = new TicketInfoViewHolder(this, itemView);
        return holder;
    }

    public void bindTicketInfoHolder(TicketInfoViewHolder holder, int position) {
        if (tickets == null || position >= tickets.size()) {
            return;
        }
        TicketInfo ticket = tickets.get(position);
        holder.nameView.setText(ticket.getName());
        // getType is shown as a display name from TrainConstants.getCardTypeName rather than as
        // its raw value.
        holder.typeView.setText(TrainConstants.getCardTypeName(ticket.getType()));
        holder.seatView.setText(ticket.getSeatClass());
        holder.priceView.setText(ticket.getPrice());
    }

    public void setTickets(ArrayList<TicketInfo> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes from the caller's own list, so the caller sees the deletion too;
        // notifyItemRemoved lets the RecyclerView update only that row instead of redrawing them
        // all.
        tickets.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, 1);
    }

    @Override
    public int getItemCount() {
        return (tickets != null ? tickets.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTicketInfoHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTicketInfoHolder((TicketInfoViewHolder)holder, position);
    }
}
