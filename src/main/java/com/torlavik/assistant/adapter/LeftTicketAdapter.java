/*
 * Shows train tickets from a list of WrapTicketObject in a RecyclerView, one listitem_ticket row
 * each. setTickets stores the list and triggers a redraw, and the framework's create and bind
 * calls go to createLeftTicketHolder and bindLeftTicketHolder. The checkable flag, fixed at
 * construction, picks between two row forms. One form has a checkbox mirroring the ticket's select
 * state. The other has a block of seat-availability labels, rebuilt on every bind, four per row.
 */
package com.torlavik.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.LeftTicket.WrapTicketObject;
import com.torlavik.assistant.data.TicketObject;
import com.torlavik.assistant.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LeftTicketAdapter extends RecyclerView.Adapter {

    /**
     * Null until setTickets is called; getItemCount treats null as an empty list.
     */
    private ArrayList<WrapTicketObject> tickets;
    private Context context;
    /**
     * True shows checkboxes and hides rightView; false shows seat labels instead.
     */
    private boolean checkable;

    public LeftTicketAdapter(Context context, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
    }

    // True when the text holds anything besides "--" placeholders
    private boolean hasSeatValue(String text) {
        // Every "--" is removed, so "--" and "----" both give false, while "12" stays non-empty
        // and gives true.
        text = text.replaceAll("--", "");
        return !TextUtils.isEmpty(text);
    }

    public LeftTicketViewHolder createLeftTicketHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_ticket, viewGroup, false);
        LeftTicketViewHolder holder = new LeftTicketViewHolder(this, itemView);
        return holder;
    }

    public void bindLeftTicketHolder(LeftTicketViewHolder holder, int position) {
        WrapTicketObject data = getItem(position);
        // Positions past the end, and wrappers without a ticket, are skipped, and the row keeps
        // whatever it was last bound with.
        if (data == null || data.ticketObject == null) {
            return;
        }
        TicketObject ticket = data.ticketObject;

        holder.title.setText(ticket.stationTrainCode);
        holder.start.setText(ticket.fromSationName);
        holder.end.setText(ticket.toStationName);
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // startIcon shows only when startStationName matches fromSationName, and endIcon only when
        // endStationName matches toStationName.
        holder.startIcon.setVisibility(ticket.startStationName.equals(ticket.fromSationName)
                ? View.VISIBLE : View.GONE);
        holder.endIcon.setVisibility(ticket.endStationName.equals(ticket.toStationName)
                ? View.VISIBLE : View.GONE);
        holder.extend.setText(ticket.startTime + "-" + ticket.arriveTime);
        // The duration is the train_time_text resource followed directly by takeTime, with no
        // separator added.
        holder.duration.setText(holder.duration.getResources().getString(R.string.train_time_text)
                + ticket.takeTime);
        if (checkable) {
            holder.checkBox.setChecked(data.ticketObject.select);
            holder.rightView.setVisibility(View.GONE);
        }
        if (!checkable) {
            // A recycled row still holds the previous ticket's labels, so they are cleared before
            // rebuilding.
            holder.seatLayout.removeAllViews();
            // iconStrings and numberValues are parallel lists: index i holds a display label and
            // the raw count it came from, in the fixed seat-class order below.
            List<String> iconStrings = new ArrayList<String>();
            List<String> numberValues = new ArrayList<>();
            if (hasSeatValue(ticket.swzNum)) {
                iconStrings.add("商务 " + ticket.swzNum);
                numberValues.add(ticket.swzNum);
            }
            if (hasSeatValue(ticket.tzNum)) {
                iconStrings.add("特等 " + ticket.tzNum);
                numberValues.add(ticket.tzNum);
            }
            if (hasSeatValue(ticket.zyNum)) {
                iconStrings.add("一等 " + ticket.zyNum);
                numberValues.add(ticket.zyNum);
            }
            if (hasSeatValue(ticket.zeNum)) {
                iconStrings.add("二等 " + ticket.zeNum);
                numberValues.add(ticket.zeNum);
            }
            if (hasSeatValue(ticket.grNum)) {
                iconStrings.add("高软 " + ticket.grNum);
                numberValues.add(ticket.grNum);
            }
            if (hasSeatValue(ticket.rwNum)) {
                iconStrings.add("软卧 " + ticket.rwNum);
                numberValues.add(ticket.rwNum);
            }
            if (hasSeatValue(ticket.ywNum)) {
                iconStrings.add("硬卧 " + ticket.ywNum);
                numberValues.add(ticket.ywNum);
            }
            if (hasSeatValue(ticket.rzNum)) {
                iconStrings.add("软座 " + ticket.rzNum);
                numberValues.add(ticket.rzNum);
            }
            if (hasSeatValue(ticket.yzNum)) {
                iconStrings.add("硬座 " + ticket.yzNum);
                numberValues.add(ticket.yzNum);
            }
            if (hasSeatValue(ticket.wzNum)) {
                iconStrings.add("无座 " + ticket.wzNum);
                numberValues.add(ticket.wzNum);
            }
            if (hasSeatValue(ticket.qtNum)) {
                iconStrings.add("其他 " + ticket.qtNum);
                numberValues.add(ticket.qtNum);
            }

            LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams child = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each inner row spans the full width, and each label wraps its text with a 10 dp gap
            // on its right.
            child.rightMargin = CommonUtils.dpToPx(context, 10);
            LinearLayout mLayout = null;
            // Four seat labels per row
            for (int i = 0; i < iconStrings.size(); i++) {
                // New rows start at indices 0, 4 and 8, so with six labels the first row holds
                // indices 0 to 3 and a second row holds 4 and 5.
                if (i % 4 == 0) {
                    mLayout = new LinearLayout(context);
                    holder.seatLayout.addView(mLayout, parent);
                }
                TextView mTextView = new TextView(context);
                // Counts of "无", "0" or "*" get the seat_label_none background and any other count
                // gets seat_label_available; both use black text.
                if (numberValues.get(i).equals("无") || numberValues.get(i).equals("0")
                        || numberValues.get(i).equals("*")) {
                    mTextView.setBackgroundResource(R.mipmap.seat_label_none);
                    mTextView.setTextColor(Color.BLACK);
                } else {
                    mTextView.setBackgroundResource(R.mipmap.seat_label_available);
                    mTextView.setTextColor(Color.BLACK);
                }
                mTextView.setText(iconStrings.get(i));
                mTextView.setGravity(Gravity.CENTER);
                // mLayout is assigned at i == 0, before the first add, so it is set here for every
                // label.
                mLayout.addView(mTextView, child);
            }
        }
    }

    public void setTickets(ArrayList<WrapTicketObject> tickets) {
        // Keeps the caller's list by reference; passing null leaves the adapter empty.
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tickets != null ? tickets.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createLeftTicketHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLeftTicketHolder((LeftTicketViewHolder)holder, position);
    }

    public WrapTicketObject getItem(int pos) {
        // Returns null for any position at or past the item count, including every position when
        // no list has been set.
        return (pos < getItemCount() ? tickets.get(pos) : null);
    }

}
