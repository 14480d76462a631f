/*
 * Runnable that opens TerminalActivity showing OrderDetailFragment with no arguments, from the
 * activity it was given.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.TerminalActivity;

class OpenActivityRunnable implements Runnable {
    final TerminalActivity activity;
    final PassengerConfirmFragment owner;


    OpenActivityRunnable(PassengerConfirmFragment owner,TerminalActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {

        TerminalActivity.launch(activity, OrderDetailFragment.class, null);
    }
}
