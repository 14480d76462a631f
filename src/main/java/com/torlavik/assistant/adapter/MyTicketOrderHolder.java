/*
 * Caches the child views of one order card, found by id once when the holder is built, so
 * bindTicketHolder can set listeners, visibility and text without searching again. The pay and
 * cancel controls are TextViews used as buttons. ticketsContainer is the LinearLayout whose
 * children addTicketViews replaces on every bind.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class MyTicketOrderHolder extends RecyclerView.ViewHolder
{
    final MyTicketOrderAdapter adapter;
    TextView ticketCountText;
    LinearLayout ticketsContainer;
    TextView totalPriceText;
    TextView orderNoText;
    TextView payButton;
    TextView cancelButton;

    public MyTicketOrderHolder(MyTicketOrderAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        ticketsContainer = (LinearLayout) itemView.findViewById(R.id.layout_tickets);
        orderNoText = (TextView) itemView.findViewById(R.id.text_order_no);
        ticketCountText = (TextView) itemView.findViewById(R.id.text_ticket_count);
        payButton = (TextView) itemView.findViewById(R.id.text_pay);
        cancelButton = (TextView) itemView.findViewById(R.id.text_cancel);
        totalPriceText = (TextView) itemView.findViewById(R.id.text_total_price);
    }
}
