/*
 * Handles the history-tab reply. It stops the pull-to-refresh spinner and the loading indicator
 * first, then puts the pay order list into orderAdapter. A null or empty list shows the empty view
 * and gives the adapter an empty list so old rows disappear. A failed request only stops the
 * indicators and leaves the previous rows in place.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.MyTicketOrder;
import com.torlavik.assistant.data.OrderTickets;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;
import java.util.ArrayList;

class PaidOrderCallback extends JsonCallback<OrderTickets> {

   final OrderListFragment host;

   PaidOrderCallback(OrderListFragment host, Class<OrderTickets> clazz) {
      super(clazz);
      this.host = host;
   }

   @Override
   public void onSuccess(OrderTickets object) {
      host.refreshRecyclerView.setRefreshing(false);
      host.hideLoading();
      ArrayList<MyTicketOrder> orders = object.getPayOrderList();
      if (orders != null && orders.size() > 0) {
         host.showList();
         host.orderAdapter.setOrders(orders);
      } else {
         host.showEmpty();
         host.orderAdapter.setOrders(new ArrayList<MyTicketOrder>());
      }
   }

   @Override
   public void onFailure(IOException e) {
      host.refreshRecyclerView.setRefreshing(false);
      host.hideLoading();
   }
}
