/*
 * Shows a list of BuyGoldModel records in a RecyclerView, one listitem_gold_detail row per record.
 * setBuyGolds copies the given records into the adapter's own list and triggers a full redraw. The
 * framework then calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createBuyGoldHolder and bindBuyGoldHolder. Each row shows the record's value, coloured by
 * whether a consumption text is present, and its creation time.
 */
package com.torlavik.assistant.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.buy.model.BuyGoldModel;
import com.torlavik.assistant.R;

import java.util.ArrayList;

public class BuyGoldAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list, refilled in place by setBuyGolds, so later structural changes to the
     * caller's list do not reach the rows.
     */
    private ArrayList<BuyGoldModel> buyGolds = new ArrayList<>();

    public BuyGoldViewHolder createBuyGoldHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_gold_detail, viewGroup, false);
        BuyGoldViewHolder holder = new BuyGoldViewHolder(itemView);
        return holder;
    }

    public void bindBuyGoldHolder(BuyGoldViewHolder holder, int position) {
        if (position >= getItemCount()) {
            return;
        }
        BuyGoldModel buyGold = buyGolds.get(position);
        holder.mTextView.setText(buyGold.value);
        Resources res = holder.mTextView.getResources();
        // A record with an empty or null consumption is shown in green; any other record is shown
        // in red.
        if (TextUtils.isEmpty(buyGold.consumption)) {
            holder.mTextView.setTextColor(res.getColor(R.color.dark_green));
        } else {
            holder.mTextView.setTextColor(res.getColor(R.color.red));
        }
        holder.mTimeView.setText(buyGolds.get(position).createTime);
    }

    public void setBuyGolds(ArrayList<BuyGoldModel> buyGolds) {
        // Clearing before addAll replaces the rows rather than appending to them, and
        // notifyDataSetChanged makes every visible row rebind.
        this.buyGolds.clear();
        this.buyGolds.addAll(buyGolds);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return buyGolds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createBuyGoldHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBuyGoldHolder((BuyGoldViewHolder)holder, position);
    }
}
