/*
 * Handles the availability query of TicketListFragment, and on either outcome it stops the loading
 * indicator and the pull-to-refresh spinner. When the reply has no messages, it finds the selected
 * train in the returned list, stores that train's fresh secretStr and starts the count query. When
 * there are messages, it shows the first one in a dialog.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.LeftTicket;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;
import java.util.ArrayList;

class LeftTicketCallback extends JsonCallback<LeftTicket> {

    final TicketListFragment host ;

    LeftTicketCallback(TicketListFragment host , Class<LeftTicket> clz){
        super(clz) ;
        this.host = host ;
    }

    @Override
    public void onSuccess(LeftTicket ticket) {
        host.hideLoading();
        host.refreshRecyclerView.setRefreshing(false);
        if(ticket.messasges == null || ticket.messasges.size() == 0 ){

            ArrayList<LeftTicket.WrapTicketObject> tickets = ticket.ticketList;
            // The lookup depends on WrapTicketObject equality. If the train is absent (-1), the
            // old secretStr is kept and no count query runs.
            int index = tickets.indexOf(host.selectedTicket);
            if(index != -1){
                host.secretStr = tickets.get(index).secretStr;
                host.queryTicketCount();
            }

            return;
        }

        if(ticket.messasges != null && ticket.messasges.size() >0 ){
            new com.afollestad.materialdialogs.MaterialDialog.Builder(host.getContext()).content(ticket.messasges.get(0)).positiveText(R.string.know).show();
        }
    }

    @Override
    public void onFailure(IOException e) {
        host.hideLoading();
        host.refreshRecyclerView.setRefreshing(false);
    }
}
