package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.OnItemClickListener;
import com.torlavik.assistant.data.LeftTicket;

/**
 * A tapped train opens its seats; in offline mode the tap checks or unchecks the row instead.
 */
class TrainOrderItemClickListener implements OnItemClickListener {

    final TrainOrderFragment host;

    TrainOrderItemClickListener(TrainOrderFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(View view, int position) {
        LeftTicket.WrapTicketObject ticket = host.adapter.getItem(position);
        if (ticket == null || ticket.ticketObject == null) return;
        if (host.offlineMode) {
            ticket.ticketObject.select = !ticket.ticketObject.select;
            host.adapter.notifyItemChanged(position);
        } else {
            host.openTicketList(ticket);
        }
    }
}
