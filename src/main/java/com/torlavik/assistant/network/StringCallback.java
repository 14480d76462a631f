/*
 * Reads the whole response body as a String on the worker thread. The value, or any failure, is
 * delivered to onSuccess or onFailure on the main thread through posted notifier Runnables.
 */
package com.torlavik.assistant.network;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Http Request's asynchronous Callback for Java String type
 */
public class StringCallback implements Callback {

    private Handler handler;

    public StringCallback() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Request call, final IOException exception) {
        handler.post(new StringFailureNotifier(this, exception));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            String value = response.body().string();
            handler.post(new StringSuccessNotifier(this, value));
        } else {
            response.body().close();
            // After the body is closed, a non-2xx status becomes an IOException such as
            // "Unexpected code 500".
            handler.post(new StringFailureNotifier(this, new IOException("Unexpected code " + response.code())));
        }
    }

    public void onSuccess(String value) {
    }

    public void onFailure(IOException exception) {
    }
}
