/*
 * Starts LoginActivity from the fragment's context when the dialog button it is attached to is
 * clicked. The dialog and the pressed action are ignored, so the same callback fits any button.
 */
package com.torlavik.assistant.fragment;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.LoginActivity;

/**
 * The other button of the forced-logout prompt: opens the login screen.
 */
class RelogDialogCallback implements MaterialDialog.SingleButtonCallback {
    final OrderDetailFragment fragment;

    RelogDialogCallback(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.getContext().startActivity(new Intent(fragment.getContext(), LoginActivity.class));
    }
}
