package com.torlavik.assistant.fragment;

class DialogFinishListener implements com.afollestad.materialdialogs.v {
    final PassengerConfirmFragment host;
    DialogFinishListener(PassengerConfirmFragment host) {
        this.host = host;
    }

    @Override
    public void a(com.afollestad.materialdialogs.h dialog, com.afollestad.materialdialogs.c_2 which) {
        // Closes the whole host activity, not just this fragment or dialog.
        host.getActivity().finish();
    }

}
