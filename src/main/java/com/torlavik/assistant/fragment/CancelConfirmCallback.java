/*
 * Positive-button handler for the cancel confirmation dialog: it keeps the sequence number
 * captured when the dialog was built and passes it to OrderListFragment.cancelOrder, which skips
 * empty numbers and otherwise posts the cancel request.
 */
package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;

class CancelConfirmCallback implements SingleButtonCallback {

   final OrderListFragment host;
   final String sequenceNo;

   CancelConfirmCallback(OrderListFragment host, String sequenceNo) {
      this.host = host;
      this.sequenceNo = sequenceNo;
   }

   @Override
   public void onClick(MaterialDialog dialog, DialogAction which) {
      host.cancelOrder(sequenceNo);
   }
}
