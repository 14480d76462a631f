package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * "Try again" on the forced-logout prompt: loads the pay-init page again.
 */
class RetryDialogCallback implements MaterialDialog.SingleButtonCallback {
    final OrderDetailFragment fragment;

    RetryDialogCallback(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.showLoading();
        fragment.checkPayOrderStatus();
    }
}
