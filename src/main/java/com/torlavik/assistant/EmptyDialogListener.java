/*
 * Dialog button handler whose click does nothing, so pressing its button changes no app state
 * beyond the dialog's own behaviour.
 */
package com.torlavik.assistant;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class EmptyDialogListener implements MaterialDialog.SingleButtonCallback {
  final MainActivity activity;

  EmptyDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {

  }
}
