package com.torlavik.assistant.network;

/**
 * Task of string success notifier for UI thread
 */
class StringSuccessNotifier implements Runnable {
    final StringCallback callback;
    final String value;


    StringSuccessNotifier(StringCallback callback, String value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onSuccess(value);
    }
}
