/*
 * Loads the HTML that PayOrderCallback posts into PayWebFragment's web view on the handler's
 * thread. It uses as base URL the same address that PayPageClient compares before submitting a
 * bank.
 */
package com.torlavik.assistant.fragment;

import android.os.Handler;
import android.os.Message;

class PayPageHandler extends Handler {

    final PayWebFragment fragment;


    PayPageHandler(PayWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String string = (String) msg.obj;
        fragment.webView.loadDataWithBaseURL("https://epay.12306.cn/pay/pages", string, "text/html", "utf-8", null);
    }
}
