/*
 * Runnable that hands the mapped value to the callback's onSuccess on the main thread, using the
 * raw JsonCallback type.
 */
package com.torlavik.assistant.network;

class JsonSuccessNotifier implements Runnable {
    final JsonCallback callback;
    final Object value;


    JsonSuccessNotifier(JsonCallback callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onSuccess(value);
    }
}
