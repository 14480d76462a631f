package com.torlavik.assistant.fragment;

/**
 * Confirm leads to the same order page as a plain "N" response.
 */
class LoginDialogConfirmListener implements com.afollestad.materialdialogs.v {

    final TicketListFragment host;

    LoginDialogConfirmListener(TicketListFragment host) {
        this.host = host;
    }

    @Override
    public void a(com.afollestad.materialdialogs.h materialDialog, com.afollestad.materialdialogs.c_2 dialogAction) {
        host.openOrderPage();
    }

}
