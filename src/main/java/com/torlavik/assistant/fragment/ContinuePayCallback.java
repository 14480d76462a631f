/*
 * Handles the continue-payment reply: only when the value map holds existError equal to "N",
 * ignoring case, is OrderDetailFragment opened in TerminalActivity; a missing map, a missing key
 * or any other flag leaves the screen as it is.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;

class ContinuePayCallback extends JsonCallback<SimpleModel> {

   final OrderListFragment host;

   ContinuePayCallback(OrderListFragment host, Class<SimpleModel> clazz) {
      super(clazz);
      this.host = host;
   }

   @Override
   public void onSuccess(SimpleModel object) {
      if (object.getValue() == null) {
         return;
      }
      if (!object.getValue().containsKey("existError")) {
         return;
      }
      String existError = (String) object.getValue().get("existError");
      if (existError.equalsIgnoreCase("N")) {
         TerminalActivity.launch(host.getContext(), OrderDetailFragment.class, null);
      }
   }

}
