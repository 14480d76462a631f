/*
 * Handles the unpaid-tab reply: both indicators stop first. A successful reply puts its order
 * ticket list into the adapter, or shows the empty view with an empty adapter when that list is
 * null or empty. An unsuccessful reply toasts the server's error message, and a failed request
 * only stops the indicators.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.data.MyTicketOrder;
import com.torlavik.assistant.data.OrderTickets;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

class UncompletedOrderCallback extends JsonCallback<OrderTickets> {

   final OrderListFragment host;

   UncompletedOrderCallback(OrderListFragment host, Class<OrderTickets> clazz) {
      super(clazz);
      this.host = host;
   }

   @Override
   public void onSuccess(OrderTickets object) {
      host.hideLoading();
      host.refreshRecyclerView.setRefreshing(false);
      if (object.isSuccess()) {
         ArrayList<MyTicketOrder> orders = object.getOrderTicketList();
         if (orders != null && orders.size() > 0) {
            host.orderAdapter.setOrders(orders);
            host.showList();
         } else {
            host.showEmpty();
            host.orderAdapter.setOrders(new ArrayList<MyTicketOrder>());
         }
      } else {
         ToastUtils.getInstance().show(object.getErrorMsg());
         // When the trimmed error text is the server's not-logged-in message, the host activity
         // logs out and then opens login; the cast requires the fragment to sit in MainActivity,
         // otherwise it throws ClassCastException.
         if ("用户未登录".equals(object.getErrorMsg().trim())) {
            MainActivity activity = (MainActivity) host.getActivity();
            activity.logout();
            activity.openLogin();
         }

      }
   }

   @Override
   public void onFailure(IOException e) {
      host.hideLoading();
      host.refreshRecyclerView.setRefreshing(false);
   }
}
