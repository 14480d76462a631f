/*
 * Forwards the tapped row position to the seat adapter, which flips that row's checked state.
 * OfflineTicketFragment reads the ticked names only when it saves or moves on.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.OnItemClickListener;

class SeatItemClickListener implements OnItemClickListener {
    final OfflineTicketFragment fragment;

    SeatItemClickListener(OfflineTicketFragment offlineTicketFragment) {
        this.fragment = offlineTicketFragment;
    }

    @Override
    public void onItemClick(View view, int i) {
        this.fragment.seatAdapter.toggleItem(i);
    }
}
