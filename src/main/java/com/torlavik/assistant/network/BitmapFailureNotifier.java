/*
 * Runnable posted to the main-thread Handler that hands the stored IOException to the callback's
 * onFailure when run.
 */
package com.torlavik.assistant.network;

import java.io.IOException;

class BitmapFailureNotifier implements Runnable {
    final BitmapCallback callback;
    final IOException exception;


    BitmapFailureNotifier(BitmapCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.onFailure(exception);
    }
}
