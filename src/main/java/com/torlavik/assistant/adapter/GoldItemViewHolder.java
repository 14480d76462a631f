/*
 * Holds a gold row's text and image views, found once at inflation, plus the adapter that created
 * it; bindGoldItemHolder sets the text, its colour and the image's visibility.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class GoldItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView mIdView;
    public final ImageView imageView;
    final GoldItemAdapter adapter;

    public GoldItemViewHolder(GoldItemAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        mIdView = (TextView) view.findViewById(R.id.gold_text);
        imageView = (ImageView) view.findViewById(R.id.imageView);
    }
}
