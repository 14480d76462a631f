/*
 * Dialog button handler that closes the whole activity hosting PassengerConfirmFragment, rather
 * than only the dialog, when the button is pressed.
 */
package com.torlavik.assistant.fragment;

class DialogFinishListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final PassengerConfirmFragment host;
    DialogFinishListener(PassengerConfirmFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        host.getActivity().finish();
    }

}
