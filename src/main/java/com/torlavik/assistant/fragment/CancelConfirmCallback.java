package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;

class CancelConfirmCallback implements v {

   final OrderListFragment host;
   final String sequenceNo;

   CancelConfirmCallback(OrderListFragment host, String sequenceNo) {
      this.host = host;
      this.sequenceNo = sequenceNo;
   }

   @Override
   public void a(h dialog, c_2 which) {
      host.cancelOrder(sequenceNo);
   }
}
