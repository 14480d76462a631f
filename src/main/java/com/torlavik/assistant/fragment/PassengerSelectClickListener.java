/*
 * Passes row taps in the passenger list to the fragment's adapter, which flips the tapped
 * position. Confirm later reads the checked rows back from that same adapter.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.OnItemClickListener;

/**
 * A tapped passenger row is checked or unchecked.
 */
class PassengerSelectClickListener implements OnItemClickListener {

    final PassengerSelectFragment host;

    PassengerSelectClickListener(PassengerSelectFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(View view, int position) {
        host.adapter.toggleItem(position);
    }
}
