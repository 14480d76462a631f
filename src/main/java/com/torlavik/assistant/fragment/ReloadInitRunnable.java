/*
 * Runs on the fragment's handler and calls loadInitPage through the handler's fragment reference.
 */
package com.torlavik.assistant.fragment;

final class ReloadInitRunnable implements Runnable {

    final LoadHtmlHandler outer;

    ReloadInitRunnable(LoadHtmlHandler handler) {
        outer = handler;
    }

    @Override
    public void run() {
        outer.outer.loadInitPage();
    }
}
