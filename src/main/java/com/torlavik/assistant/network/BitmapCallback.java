package com.torlavik.assistant.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.a.ap;
import com.squareup.a.au;
import com.squareup.a.k;

import java.io.IOException;

/**
 * Http Request's asynchronous Callback for image loading
 */
public abstract class BitmapCallback implements k {

    private Handler handler;

    public BitmapCallback() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void a(ap call, final IOException exception) {
        handler.post(new BitmapFailureNotifier(this, exception));
    }

    @Override
    public void a(au response) {

        if (response.c()) {
            Bitmap bitmap = BitmapFactory.decodeStream(response
                    .g().byteStream());
            handler.post(new BitmapSuccessNotifier(this, bitmap));
        }
    }

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure(IOException exception) {
    }
}
