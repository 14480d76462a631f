/*
 * Fills a station field with the name of the tapped row in StationSearchFragment's list.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.OnItemClickListener;
import greendao.StationRecord;

class StationClickListener implements OnItemClickListener {
    final StationSearchFragment host;
    StationClickListener(StationSearchFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(View view, int position) {
        StationRecord station = host.adapter.getContact(position);
        // The "from" field is filled only when it has focus; in every other case, including when
        // neither field has focus, the "to" field gets the name.
        if ( host.fromInput.isFocused()) {
            host.fromInput.setText(station.getName());
        } else {
            host.toInput.setText(station.getName());
        }

    }
}
