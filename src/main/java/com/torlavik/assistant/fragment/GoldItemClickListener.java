/*
 * Turns a tap on the gold list into a purchase. It reads the amount and price at the tapped
 * position from the host's arrays and passes them as strings to payGold. Positions past the end of
 * the value array are ignored.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.OnItemClickListener;

class GoldItemClickListener implements OnItemClickListener {

    final GoldFragment host ;

    GoldItemClickListener(GoldFragment host) {
        this.host = host ;
    }

    @Override
    public void onItemClick(View v, int position) {
        if(position < host.goldValues.length){
            String gold = String.valueOf(host.goldValues[position]);
            String price = String.valueOf(host.goldPrices[position]);
            host.payGold(gold,price);
        }
    }
}
