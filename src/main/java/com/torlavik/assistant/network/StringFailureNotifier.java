/*
 * Runnable posted to the main-thread Handler that passes a network or HTTP-status IOException to
 * StringCallback.onFailure when it runs.
 */
package com.torlavik.assistant.network;

import java.io.IOException;

/**
 * Task of string failure notifier for UI thread
 */
class StringFailureNotifier implements Runnable {
    final StringCallback callback;
    final IOException exception;


    StringFailureNotifier(StringCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.onFailure(exception);
    }
}
