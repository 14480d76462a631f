/*
 * Holds its TicketListFragment but never reads it. As a dialog button callback, it leaves any
 * closing of the dialog to the dialog's own settings.
 */
package com.torlavik.assistant.fragment;

/**
 * Performs no action when the dialog button is pressed.
 */
class UnprocessedDialogListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    final TicketListFragment host;

    UnprocessedDialogListener(TicketListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog, com.afollestad.materialdialogs.DialogAction dialogAction) {

    }

}
