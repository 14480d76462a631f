package com.torlavik.assistant;

import android.os.Process;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.g.a.b_2;

class ExitDialogListener implements MaterialDialog.SingleButtonCallback {
  final MainActivity activity;

  ExitDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * b_2.c runs first because killProcess ends the process at once, with no lifecycle callbacks
   * after it.
   */
  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    b_2.c(activity);
    Process.killProcess(Process.myPid());
  }
}
