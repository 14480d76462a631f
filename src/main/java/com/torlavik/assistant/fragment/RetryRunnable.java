package com.torlavik.assistant.fragment;

class RetryRunnable implements Runnable {
   final CancelOrderCallback callback;

   RetryRunnable(CancelOrderCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      callback.host.queryUncompletedOrders();
   }
}
