package com.torlavik.assistant.fragment;

/**
 * Confirm leads to the same order page as a plain "N" response.
 */
class LoginDialogConfirmListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    final TicketListFragment host;

    LoginDialogConfirmListener(TicketListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
        host.openOrderPage();
    }

}
