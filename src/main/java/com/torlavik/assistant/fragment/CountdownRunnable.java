/*
 * WaitTimeCallback posts this to poll the order wait time again on its host fragment.
 */
package com.torlavik.assistant.fragment;

class CountdownRunnable implements Runnable {
    final WaitTimeCallback parent;
    CountdownRunnable(WaitTimeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.host.queryOrderWaitTime();
    }
}
