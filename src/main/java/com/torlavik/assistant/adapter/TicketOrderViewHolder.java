/*
 * Holds the ten TextViews of an order row, found once at inflation, plus the adapter that created
 * it. They cover the ticket number, the stations, the train, the departure time, coach and seat,
 * the price, the seat type, the ID number and the passenger name. bindTicketOrderHolder sets all
 * ten on every bind, so a recycled holder is fully overwritten.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class TicketOrderViewHolder extends RecyclerView.ViewHolder {

    public TextView ticketNumber;
    public TextView fromLoc;
    public TextView trainNumber;
    public TextView toLoc;
    public TextView startTime;
    public TextView carNumber;
    public TextView price;
    public TextView seatType;
    public TextView idCard;
    public TextView name;
    final TicketOrderAdapter adapter;

    public TicketOrderViewHolder(TicketOrderAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ticketNumber = (TextView) itemView.findViewById(R.id.ticket_number);
        fromLoc = (TextView) itemView.findViewById(R.id.from_loc);
        trainNumber = (TextView) itemView.findViewById(R.id.train_number);
        toLoc = (TextView) itemView.findViewById(R.id.to_loc);
        startTime = (TextView) itemView.findViewById(R.id.start_time);
        carNumber = (TextView) itemView.findViewById(R.id.car_number);
        price = (TextView) itemView.findViewById(R.id.price);
        seatType = (TextView) itemView.findViewById(R.id.seat_type);
        idCard = (TextView) itemView.findViewById(R.id.id_card_num);
        name = (TextView) itemView.findViewById(R.id.passenger_name);
    }
}
