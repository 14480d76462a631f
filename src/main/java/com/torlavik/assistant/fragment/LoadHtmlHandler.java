/*
 * Takes an HTML string from each message, loads it into the fragment's web view if one exists,
 * then schedules ReloadInitRunnable to call loadInitPage 500 ms later.
 */
package com.torlavik.assistant.fragment;

import android.os.Handler;
import android.os.Message;

final class LoadHtmlHandler extends Handler {

    final PassengerConfirmFragment outer;

    LoadHtmlHandler(PassengerConfirmFragment fragment) {
        outer = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (outer.webView != null) {
            String data = (String) msg.obj;
            outer.webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
            outer.handler.postDelayed(new ReloadInitRunnable(this), 500);
        }
    }

}
