package com.torlavik.assistant.fragment;

class DialogCancelListener implements com.afollestad.materialdialogs.v {
    final PassengerConfirmFragment host;
    DialogCancelListener(PassengerConfirmFragment host) {
        this.host = host;
    }

    /**
     * Empty handler: pressing this button triggers no work of its own here.
     */
    @Override
    public void a(com.afollestad.materialdialogs.h dialog, com.afollestad.materialdialogs.c_2 which) {

    }

}
