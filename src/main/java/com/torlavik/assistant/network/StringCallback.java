package com.torlavik.assistant.network;

import android.os.Handler;
import android.os.Looper;

import com.squareup.a.ap;
import com.squareup.a.au;
import com.squareup.a.k;

import java.io.IOException;

/**
 * Http Request's asynchronous Callback for Java String type
 */
public class StringCallback implements k {

    private Handler handler;

    public StringCallback() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void a(ap call, final IOException exception) {
        handler.post(new StringFailureNotifier(this, exception));
    }

    @Override
    public void a(au response) throws IOException {
        if (response.c()) {
            String value = response.g().string();
            handler.post(new StringSuccessNotifier(this, value));
        }
    }

    public void onSuccess(String value) {
    }

    public void onFailure(IOException exception) {
    }
}
