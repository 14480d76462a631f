/*
 * Handles the cancel button in an order row: it records an analytics event, finds the order the
 * row shows and hands its sequence number to OrderListFragment.confirmCancel, which asks the user
 * before anything is sent.
 */
package com.torlavik.assistant.fragment;

import android.view.View;

import com.torlavik.assistant.data.MyTicketOrder;

class CancelClickListener implements View.OnClickListener {

   final OrderListFragment host;

   CancelClickListener(OrderListFragment host) {
      this.host = host;
   }

   @Override
   public void onClick(View v) {
      com.umeng.analytics.MobclickAgent.onEvent(host.getContext(), "cancel_order");
      // The button sits two levels below the row view that is a direct RecyclerView child; a
      // position of -1 means the row could not be resolved, and the click is ignored.
      View parent = (View) ((View) v.getParent()).getParent();
      int position = host.recyclerView.getChildAdapterPosition(parent);
      if (position != -1) {
         MyTicketOrder order = host.orderAdapter.getOrder(position);
         host.confirmCancel(order.sequenceNo);
      }
   }
}
