/*
 * Handles a successful cancel reply by toasting a confirmation and scheduling a
 * ReloadOrdersRunnable 3000 ms later on the fragment's handler, which was created on the main
 * thread in onCreate.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

class CancelOrderCallback extends JsonCallback<SimpleModel> {

   final OrderListFragment host;

   CancelOrderCallback(OrderListFragment host, Class<SimpleModel> clazz) {
      super(clazz);
      this.host = host;
   }

   @Override
   public void onSuccess(SimpleModel object) {
      ToastUtils.getInstance().showResource(R.string.cancel_order_msg);
      host.handler.postDelayed(new ReloadOrdersRunnable(this), 3000);
   }
}
