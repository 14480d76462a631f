/*
 * Handles the pay button in an order row: it records an analytics event, resolves the row's
 * adapter position and passes that order's sequence number to OrderListFragment.continuePay.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.data.MyTicketOrder;

class PayClickListener implements View.OnClickListener {

   final OrderListFragment host;

   PayClickListener(OrderListFragment host) {
      this.host = host;
   }

   @Override
   public void onClick(View v) {
      com.umeng.analytics.MobclickAgent.onEvent(host.getContext(), "my_order_fragment_pay");
      // The row view that is a direct RecyclerView child sits two parents above the button; a
      // position of -1 means it could not be resolved, and the click is ignored.
      View parent = (View) ((View) v.getParent()).getParent();
      int position = host.recyclerView.getChildAdapterPosition(parent);
      if (position != -1) {
         MyTicketOrder order = host.orderAdapter.getOrder(position);
         host.continuePay(order.sequenceNo);
      }
   }
}
