package com.torlavik.assistant.network;

import android.graphics.Bitmap;

class BitmapSuccessNotifier implements Runnable {
    final BitmapCallback callback;
    final Bitmap bitmap;


    BitmapSuccessNotifier(BitmapCallback callback, Bitmap Bitmap) {
        this.callback = callback;
        this.bitmap = Bitmap;
    }

    @Override
    public void run() {
        callback.onSuccess(bitmap);
    }
}
