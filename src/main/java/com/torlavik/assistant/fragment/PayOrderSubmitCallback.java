package com.torlavik.assistant.fragment;

import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Forwards the pay-order response body to the fragment's handler, as PayOrderCallback does. A
 * failed request posts nothing.
 */
class PayOrderSubmitCallback implements Callback {
    final OrderDetailFragment fragment;

    PayOrderSubmitCallback(OrderDetailFragment fragment) {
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
