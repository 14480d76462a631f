package com.torlavik.assistant.fragment;

/**
 * Performs no action when the dialog button is pressed.
 */
class LoginDialogCancelListener implements com.afollestad.materialdialogs.v {

    final TicketListFragment host;

    LoginDialogCancelListener(TicketListFragment host) {
        this.host = host;
    }

    @Override
    public void a(com.afollestad.materialdialogs.h materialDialog, com.afollestad.materialdialogs.c_2 dialogAction) {

    }

}
