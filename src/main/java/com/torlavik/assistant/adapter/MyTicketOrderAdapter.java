/*
 * Shows ticket orders one card per order, filling each card with one view per ticket and a total
 * price. setOrders replaces the list and refreshes it. Binding attaches whichever click listeners
 * are set, then shows pay and cancel for an unpaid order or the order number for a paid one, then
 * rebuilds the ticket views. The same listener instances serve every card and receive only the
 * clicked view.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.MyTicketOrder;
import com.torlavik.assistant.data.TicketOrder;

import java.util.ArrayList;
import java.util.List;

public class MyTicketOrderAdapter extends RecyclerView.Adapter
{
    /**
     * setOrders copies elements into this list rather than keeping the caller's list, so later
     * changes to that list do not reach the adapter.
     */
    private List<MyTicketOrder> orders;
    /**
     * The listeners stay null until set, and bindTicketHolder attaches only the non-null ones.
     */
    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;
    private View.OnClickListener tertiaryClickListener;

    public MyTicketOrderAdapter()
    {
        orders = new ArrayList<MyTicketOrder>();
    }

    /**
     * Rebuilds the container from scratch and returns the total label. Old views are removed first
     * because a recycled card still holds the previous order's tickets. A null list yields an
     * empty label, and an empty list yields a label with total 0.0.
     */
    private String addTicketViews(LinearLayout parent, ArrayList<TicketOrder> tickets)
    {
        String totalPrice = "";
        parent.removeAllViews();
        if (tickets != null)
        {
            float price = 0.f;
            int ticketCount = tickets.size();
            for (int i = 0; i < ticketCount; ++i)
            {
                TicketOrder ticket = tickets.get(i);
                // The view is inflated with no parent, so its XML root layout parameters are not
                // applied, and the LinearLayout supplies default ones when it is added.
                View ticketView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.train_ticket, null);
                TextView trainRouteText = (TextView) ticketView.findViewById(R.id.text_train_route);
                TextView trainCodeText = (TextView) ticketView.findViewById(R.id.text_train_code);
                TextView passengerNameText = (TextView) ticketView.findViewById(R.id.text_passenger_name);
                TextView ticketDateText = (TextView) ticketView.findViewById(R.id.text_ticket_date);
                TextView coachSeatText = (TextView) ticketView.findViewById(R.id.text_coach_seat);
                TextView seatTypeText = (TextView) ticketView.findViewById(R.id.text_seat_type);
                TextView seatTypeDetailText = (TextView) ticketView.findViewById(R.id.text_seat_type_detail);
                TextView ticketTypeText = (TextView) ticketView.findViewById(R.id.text_ticket_type);
                TextView ticketPriceText = (TextView) ticketView.findViewById(R.id.text_ticket_price);
                TextView ticketStatusText = (TextView) ticketView.findViewById(R.id.text_ticket_status);

                trainRouteText.setText(ticket.stationTrain.fromStationName + "-" + ticket.stationTrain.toStationName);
                trainCodeText.setText(ticket.stationTrain.trainCode);
                passengerNameText.setText(ticket.passenger.name);
                ticketDateText.setText(ticket.startTrainDate);
                coachSeatText.setText(ticket.coachName + "车厢 " + ticket.seatName);
                seatTypeText.setText(ticket.seatTypeName);
                seatTypeDetailText.setText(ticket.seatTypeName);
                ticketTypeText.setText(ticket.ticketTypeName);
                ticketPriceText.setText(ticket.ticketPrice);
                ticketStatusText.setText(ticket.ticketStatusName);

                // Each ticketPrice is parsed as a float and summed, so prices 12.5 and 30 give a
                // total of 42.5. A non-numeric price throws NumberFormatException and stops the
                // bind.
                price += Float.parseFloat(ticket.ticketPrice);
                parent.addView(ticketView);
                // Separator between consecutive tickets
                if (i < ticketCount - 1)
                {
                    // With three tickets, only the first two are followed by a separator, so none
                    // trails the last.
                    ImageView lineView = new ImageView(parent.getContext());
                    lineView.setImageResource(R.drawable.dashed_line);
                    lineView.setScaleType(ImageView.ScaleType.FIT_XY);
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    parent.addView(lineView);
                }
            }
            totalPrice = "合计" + price + "元";
        }
        return totalPrice;
    }

    @Override
    public int getItemCount()
    {
        return orders.size();
    }

    public MyTicketOrderHolder createTicketHolder(ViewGroup viewGroup, int viewType)
    {
        // With no parent passed, the card gets the layout parameters the layout manager generates
        // rather than those of its XML root.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.my_order, null);
        return new MyTicketOrderHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindTicketHolder((MyTicketOrderHolder) viewHolder, position);
    }

    public void setSecondaryClickListener(View.OnClickListener clickListener)
    {
        this.secondaryClickListener = clickListener;
    }

    public void bindTicketHolder(MyTicketOrderHolder viewHolder, int position)
    {
        // Listeners are attached on every bind, so a recycled card picks up a listener set after
        // it was first bound. A null listener leaves any earlier one in place.
        if (primaryClickListener != null)
        {
            viewHolder.payButton.setOnClickListener(primaryClickListener);
        }
        if (secondaryClickListener != null)
        {
            viewHolder.cancelButton.setOnClickListener(secondaryClickListener);
        }
        if (tertiaryClickListener != null)
        {
            viewHolder.orderNoText.setOnClickListener(tertiaryClickListener);
        }
        MyTicketOrder ticketOrder = getOrder(position);
        if (ticketOrder != null)
        {
            // Each bind sets all three visibilities because a recycled card may still show the
            // other state.
            if (!ticketOrder.isPay())
            {
                viewHolder.payButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                viewHolder.orderNoText.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.payButton.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
                viewHolder.orderNoText.setVisibility(View.VISIBLE);
            }
            viewHolder.orderNoText.setText(ticketOrder.sequenceNo);
            viewHolder.ticketCountText.setText("共" + ticketOrder.tickets.size() + "张票");
            String totalPrice = addTicketViews(viewHolder.ticketsContainer, ticketOrder.tickets);
            viewHolder.totalPriceText.setText(totalPrice);
        }
    }

    public void setOrders(List<MyTicketOrder> orders)
    {
        this.orders.clear();
        // A null argument throws NullPointerException after the old orders have already been
        // cleared.
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createTicketHolder(viewGroup, viewType);
    }

    public void setPrimaryClickListener(View.OnClickListener clickListener)
    {
        this.primaryClickListener = clickListener;
    }

    public MyTicketOrder getOrder(int position)
    {
        // A position out of range throws IndexOutOfBoundsException from the list.
        return orders.get(position);
    }
}
