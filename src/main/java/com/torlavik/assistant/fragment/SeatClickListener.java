/*
 * Handles a tap on a seat row of TicketListFragment. A user who is not logged in is sent to
 * LoginActivity. Otherwise the tapped row's count and price are stored on the host. A sold-out row
 * opens the offline ticket screen, with the train's stations, train code and date written into the
 * shared SessionState. Any other row starts checkUser, which leads on to order submission.
 */
package com.torlavik.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlavik.assistant.LoginActivity;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.OnItemClickListener;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;

import java.text.SimpleDateFormat;

class SeatClickListener implements OnItemClickListener {

    final TicketListFragment host;

    SeatClickListener(TicketListFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!SessionState.isLogin) {
            host.getContext().startActivity(new Intent(host.getContext(), LoginActivity.class));
            return;
        }
        host.numAndPrice = host.ticketAdapter.getItem(position);
        // A sold-out row is recognised by its seat count text matching the no_ticket string
        // resource.
        if(host.numAndPrice.seatCount.equals(host.getString(R.string.no_ticket))){
            SessionState.fromStation = host.selectedTicket.ticketObject.fromSationName;
            SessionState.toStation = host.selectedTicket.ticketObject.toStationName;
            // The offline screen gets exactly one train code: this train's.
            SessionState.trainCodes.clear();
            SessionState.trainCodes.add(host.selectedTicket.ticketObject.stationTrainCode);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SessionState.trainDate = sdf.format(host.calendar.getTime());
            Bundle bundle = host.getArguments();
            // This is the ticket list's own argument bundle, so offline_mode is also set in the
            // fragment's arguments.
            bundle.putBoolean("offline_mode",true);
            OfflineActivity.launch(host.getContext(), OfflineActivity.class, OfflineTicketFragment.class, bundle);
            return;
        }
        host.checkUser();
    }
}
