/*
 * Holds the four TextViews of a seat-price row (name, price, count and booking label), looked up
 * once at inflation so bindSeatHolder can set them directly on each bind.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class SeatViewHolder extends RecyclerView.ViewHolder {

    public TextView mSeatName;
    public TextView mPriceView;
    public TextView mNumView;
    public TextView mBookView;

    public SeatViewHolder(View itemView) {
        super(itemView);
        mSeatName = (TextView) itemView.findViewById(R.id.seat_name);
        mPriceView = (TextView) itemView.findViewById(R.id.seat_price);
        mNumView = (TextView) itemView.findViewById(R.id.num_text);
        mBookView = (TextView) itemView.findViewById(R.id.book_text);
    }
}
