/*
 * Hands the pay-form reply body from OkHttp's callback thread to PayWebFragment's handler, which
 * loads it into the web view on the handler's thread. A failed request does nothing, so the page
 * stays as it was.
 */
package com.torlavik.assistant.fragment;

import android.os.Message;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class PayOrderCallback implements com.squareup.okhttp.Callback {
    final PayWebFragment fragment;

    PayOrderCallback(PayWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Request request, IOException e) {
    }

    @Override
    public void onResponse(Response response) throws IOException {
        Message message = fragment.handler.obtainMessage();
        message.obj = response.body().string();
        fragment.handler.sendMessage(message);
    }
}
