/*
 * Runnable posted to the main-thread Handler that passes the stored IOException, whether from the
 * network, the HTTP status or Jackson, to the callback's onFailure.
 */
package com.torlavik.assistant.network;

import java.io.IOException;

/**
 * Task of json failure notifier for UI thread
 */
class JsonFailureNotifier implements Runnable {
    final JsonCallback callback;
    final IOException exception;


    JsonFailureNotifier(JsonCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.onFailure(exception);
    }
}
