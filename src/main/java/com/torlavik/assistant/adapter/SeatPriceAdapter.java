/*
 * Lists seat classes with their availability and price in a RecyclerView, one listitem_seat_price
 * row per NumAndPriceData. setSeats stores the list and redraws, and the framework's create and
 * bind calls go to createSeatHolder and bindSeatHolder. Each row's count text, booking label and
 * colours depend on whether seatCount equals the train_book_suspend string.
 */
package com.torlavik.assistant.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.NumAndPriceData;

import java.util.ArrayList;

public class SeatPriceAdapter extends RecyclerView.Adapter {

    /**
     * Null until setSeats runs; getItemCount and getItem treat null as an empty list.
     */
    private ArrayList<NumAndPriceData> seats;

    public SeatViewHolder createSeatHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_seat_price, viewGroup, false);
        SeatViewHolder holder = new SeatViewHolder(itemView);
        return holder;
    }

    public void bindSeatHolder(SeatViewHolder holder, int position) {
        NumAndPriceData data = getItem(position);
        if (data == null) {
            return;
        }
        holder.mSeatName.setText(data.seatName);
        Resources res = holder.mNumView.getResources();
        String numText = "";
        // Calling equals on the resource string, not on seatCount, sends a null seatCount to the
        // else branch instead of failing.
        if (res.getString(R.string.train_book_suspend).equals(data.seatCount)) {
            numText = res.getString(R.string.train_book_suspend);
            holder.mBookView.setText(R.string.train_book_unavailable);
            holder.mBookView.setBackgroundDrawable(res.getDrawable(R.drawable.green_bg));
            holder.mNumView.setTextColor(Color.BLACK);
        } else {
            // Otherwise seatCount is put into the seat_num format string and shown in red, with
            // the booking label on red_bg.
            numText = String.format(holder.mNumView.getContext()
                    .getString(R.string.seat_num), data.seatCount);
            holder.mBookView.setText(R.string.train_book_available);
            holder.mBookView.setBackgroundDrawable(res.getDrawable(R.drawable.red_bg));
            holder.mNumView.setTextColor(Color.RED);
        }
        holder.mNumView.setText(numText);
        holder.mPriceView.setText(data.seatPrice);
    }

    public void setSeats(ArrayList<NumAndPriceData> seats) {
        this.seats = seats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (seats != null ? seats.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSeatHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeatHolder((SeatViewHolder)holder, position);
    }

    public NumAndPriceData getItem(int pos) {
        // Returns null at or past the item count, which makes bindSeatHolder skip the row.
        return (pos < getItemCount() ? seats.get(pos) : null);
    }
}
