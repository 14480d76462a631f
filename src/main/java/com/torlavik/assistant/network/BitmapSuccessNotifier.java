/*
 * Runnable posted to the main-thread Handler that delivers the decoded Bitmap, possibly null, to
 * the callback's onSuccess.
 */
package com.torlavik.assistant.network;

import android.graphics.Bitmap;

class BitmapSuccessNotifier implements Runnable {
    final BitmapCallback callback;
    final Bitmap bitmap;


    BitmapSuccessNotifier(BitmapCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.onSuccess(bitmap);
    }
}
