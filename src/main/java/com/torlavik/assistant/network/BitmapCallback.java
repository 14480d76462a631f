/*
 * Decodes successful HTTP responses into a Bitmap on OkHttp's worker thread, then reports the
 * outcome on the Android main thread. Each result is wrapped in a BitmapSuccessNotifier or
 * BitmapFailureNotifier and posted through a main-looper Handler to the overridable onSuccess or
 * onFailure.
 */
package com.torlavik.assistant.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Http Request's asynchronous Callback for image loading
 */
public abstract class BitmapCallback implements Callback {

    private Handler handler;

    public BitmapCallback() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Request call, final IOException exception) {
        handler.post(new BitmapFailureNotifier(this, exception));
    }

    @Override
    public void onResponse(Response response) throws IOException {

        if (response.isSuccessful()) {
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // passed on to onSuccess.
            Bitmap bitmap = BitmapFactory.decodeStream(response
                    .body().byteStream());
            response.body().close();
            handler.post(new BitmapSuccessNotifier(this, bitmap));
        } else {
            response.body().close();
            // A non-2xx status becomes an IOException carrying the code, so a 404 gives
            // "Unexpected code 404".
            handler.post(new BitmapFailureNotifier(this, new IOException("Unexpected code " + response.code())));
        }
    }

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure(IOException exception) {
    }
}
