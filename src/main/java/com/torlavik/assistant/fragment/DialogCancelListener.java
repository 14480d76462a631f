/*
 * Dialog button handler for PassengerConfirmFragment whose click does nothing, so pressing the
 * button has no effect beyond the dialog's own behaviour.
 */
package com.torlavik.assistant.fragment;

class DialogCancelListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final PassengerConfirmFragment host;
    DialogCancelListener(PassengerConfirmFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {

    }

}
