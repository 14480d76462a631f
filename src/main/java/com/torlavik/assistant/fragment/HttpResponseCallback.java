/*
 * Reads the body of a successful OkHttp response and passes it as a String in a Message to
 * PassengerConfirmFragment's handler. OkHttp runs this callback off the main thread, so the
 * handler takes over the processing. Failures and unsuccessful responses send nothing.
 */
package com.torlavik.assistant.fragment;

import android.os.Message;

import com.torlavik.assistant.util.CommonUtils;

import java.io.IOException;

class HttpResponseCallback implements com.squareup.okhttp.Callback {
    final PassengerConfirmFragment host;
    HttpResponseCallback(PassengerConfirmFragment host) {
        this.host = host;
    }

    @Override
    public void onFailure(com.squareup.okhttp.Request request, IOException e) {

    }

    @Override
    public void onResponse(com.squareup.okhttp.Response response) throws IOException {
        if (response.isSuccessful()) {
            final String result = CommonUtils.readStreamToString(response.body().byteStream());
            Message message = host.handler.obtainMessage();
            message.obj = result;
            host.handler.sendMessage(message);
        }
    }
}
