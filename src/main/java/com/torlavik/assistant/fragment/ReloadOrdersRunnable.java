/*
 * When run, asks the fragment behind the given CancelOrderCallback to query its uncompleted orders
 * again.
 */
package com.torlavik.assistant.fragment;

class ReloadOrdersRunnable implements Runnable {
   final CancelOrderCallback callback;

   ReloadOrdersRunnable(CancelOrderCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      callback.host.queryUncompletedOrders();
   }
}
