/*
 * Lists booked TicketOrder entries in a RecyclerView, one listitem_ticket_order row each.
 * setOrders copies the orders into the adapter's own list and redraws. The framework's create and
 * bind calls go to createTicketOrderHolder and bindTicketOrderHolder. Binding reads the order's
 * own fields together with its nested stationTrain and passenger objects.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.TicketOrder;
import com.torlavik.assistant.util.CommonUtils;

import java.util.ArrayList;

public class TicketOrderAdapter extends RecyclerView.Adapter {

    private ArrayList<TicketOrder> orders = new ArrayList<>();

    public TicketOrderViewHolder createTicketOrderHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_ticket_order, viewGroup, false);
        TicketOrderViewHolder holder = new TicketOrderViewHolder(this, itemView);
        return holder;
    }

    public void bindTicketOrderHolder(TicketOrderViewHolder holder, int position) {
        TicketOrder order = getItem(position);
        if (order == null) {
            return;
        }
        holder.ticketNumber.setText(order.sequenceNo);
        holder.fromLoc.setText(order.stationTrain.fromStationName);
        holder.trainNumber.setText(order.stationTrain.trainCode);
        holder.toLoc.setText(order.stationTrain.toStationName);
        // convertDateFormat is passed startTime with the stored pattern "yyyy-MM-dd HH:mm" as
        // input and the display pattern as output.
        holder.startTime.setText(CommonUtils.convertDateFormat(order.stationTrain.startTime,
                "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm开"));
        String format = holder.carNumber.getContext().getResources().getString(R.string.car_seat_num);
        // car_seat_num is a format string that takes coachName and then seatName, in that order.
        String numStr = String.format(format, order.coachName, order.seatName);
        holder.carNumber.setText(numStr);
        // The price is shown with a full-width yen sign in front and no spacing.
        holder.price.setText("￥" + order.ticketPrice);
        holder.seatType.setText(order.seatTypeName);
        holder.idCard.setText(order.passenger.idNo);
        holder.name.setText(order.passenger.name);
    }

    public void setOrders(ArrayList<TicketOrder> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTicketOrderHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTicketOrderHolder((TicketOrderViewHolder)holder, position);
    }

    public TicketOrder getItem(int pos) {
        // Returns null at or past the item count, which makes bindTicketOrderHolder skip the row.
        return (pos < getItemCount() ? orders.get(pos) : null);
    }
}
