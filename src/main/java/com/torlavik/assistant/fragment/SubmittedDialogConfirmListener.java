/*
 * Opens TicketListFragment's order page when the positive button of the already-submitted dialog
 * is pressed, so the user continues to passenger confirmation.
 */
package com.torlavik.assistant.fragment;

class SubmittedDialogConfirmListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    final TicketListFragment host;

    SubmittedDialogConfirmListener(TicketListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {
        host.openOrderPage();
    }

}
