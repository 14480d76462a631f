/*
 * Dialog button handler that logs the user out, resets the shared HTTP manager, then opens the
 * login screen, in that order.
 */
package com.torlavik.assistant;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.network.HttpManager;

class ClearDataDialogListener implements MaterialDialog.SingleButtonCallback {
  final MainActivity activity;

  ClearDataDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    activity.logout();
    HttpManager.getInstance().reset();
    activity.openLogin();
  }
}
