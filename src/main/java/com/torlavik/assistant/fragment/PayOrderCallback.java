package com.torlavik.assistant.fragment;

import android.os.Message;

import com.squareup.a.ap;
import com.squareup.a.au;

import java.io.IOException;

/**
 * Forwards the pay-order response body to the fragment's handler. A failed request posts nothing.
 */
class PayOrderCallback implements com.squareup.a.k {
    final PayWebFragment fragment;

    PayOrderCallback(PayWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ap request, IOException e) {
    }

    @Override
    public void a(au response) throws IOException {
        // The body is read here, and only the string is posted, so the page is loaded on the
        // handler's thread.
        Message message = fragment.handler.obtainMessage();
        message.obj = response.g().string();
        fragment.handler.sendMessage(message);
    }
}
