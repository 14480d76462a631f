package com.torlavik.assistant.fragment;

class FinishOnConfirmListener implements com.afollestad.materialdialogs.v {
    final BaseFragment fragment;

    FinishOnConfirmListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void a(com.afollestad.materialdialogs.h dialog, com.afollestad.materialdialogs.c_2 action) {
        // Confirming closes the whole host screen, not just the dialog.
        this.fragment.l().finish();
    }
}
