/*
 * Handles the remaining-count query that LeftTicketCallback starts once it has refreshed
 * secretStr. It stops both loading indicators. It then finds the returned entry whose train number
 * matches the selected train and stores it in the host's TicketNumWithPrice. The seat list is
 * redrawn only when that holder reports isReady. TicketPriceCallback runs the same check after
 * storing prices, so whichever reply completes the holder triggers the update.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.TicketCount;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;

class TicketCountCallback extends JsonCallback<TicketCount> {

    final TicketListFragment host ;

    TicketCountCallback(TicketListFragment host , Class<TicketCount> clz){
        super(clz);
        this.host=host ;
    }

    @Override
    public void onSuccess(TicketCount ticketCount) {
        host.hideLoading();
        host.refreshRecyclerView.setRefreshing(false);
        if(ticketCount.innerData != null && ticketCount.innerData.leftTicketArrayList != null && ticketCount.innerData.leftTicketArrayList.size()>0){
            int len = ticketCount.innerData.leftTicketArrayList.size();
            for(int i=0;i<len;++i){
                com.torlavik.assistant.data.TicketObject obj = ticketCount.innerData.leftTicketArrayList.get(i);
                if(obj.trainNo.equals(host.selectedTicket.ticketObject.trainNo)){
                    host.ticketWithPrice.setTicketObject(obj);
                    if(host.ticketWithPrice.isReady()){
                        host.updateTicketAdapter();
                    }
                    // Only the first entry with a matching train number is used.
                    break ;
                }
            }

        }

    }

    @Override
    public void onFailure(IOException e) {
        host.hideLoading();
        host.refreshRecyclerView.setRefreshing(false);
    }
}
