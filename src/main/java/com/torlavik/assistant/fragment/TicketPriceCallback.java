/*
 * Stores the price reply of queryTicketPrice in the host's TicketNumWithPrice. When that holder
 * reports ready, it redraws the seat list, so prices and counts may arrive in either order. It
 * stops only the pull-to-refresh indicator; the loading spinner is left to the ticket callbacks. A
 * reply with null data changes nothing.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.TicketPrice;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;

class TicketPriceCallback extends JsonCallback<TicketPrice> {

    final TicketListFragment host ;

    TicketPriceCallback(TicketListFragment host , Class<TicketPrice> clz){
        super(clz);
        this.host=host ;
    }

    @Override
    public void onSuccess(TicketPrice priceModel) {
        super.onSuccess(priceModel);
        host.refreshRecyclerView.setRefreshing(false);
        if(priceModel.data != null){
            host.ticketWithPrice.setTicketPrice(priceModel.data);
            if(host.ticketWithPrice.isReady()){
                host.refreshRecyclerView.setRefreshing(false);
                host.updateTicketAdapter();
            }
        }

    }

    @Override
    public void onFailure(IOException e) {
        host.refreshRecyclerView.setRefreshing(false);
    }

}
