/*
 * Holds the value and time TextViews of a gold-detail row, looked up once at inflation so each
 * bind can set them without searching the view tree.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class BuyGoldViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextView;
    public TextView mTimeView;

    public BuyGoldViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.right_view);
        mTimeView = (TextView) itemView.findViewById(R.id.time_text);
    }
}
