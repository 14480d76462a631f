/*
 * Loads an HTML string from each message's obj into OrderDetailFragment's web view on the
 * handler's thread. The payment pages address is the base URL, so relative links resolve against
 * it.
 */
package com.torlavik.assistant.fragment;

import android.os.Handler;
import android.os.Message;

class PaymentPageHandler extends Handler {

    final OrderDetailFragment fragment;

    PaymentPageHandler(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String string = (String) msg.obj;
        fragment.webView.loadDataWithBaseURL("https://epay.12306.cn/pay/pages", string, "text/html", "utf-8", null);
    }
}
