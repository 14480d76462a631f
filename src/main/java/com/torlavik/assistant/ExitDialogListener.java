package com.torlavik.assistant;

import android.os.Process;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

class ExitDialogListener implements MaterialDialog.SingleButtonCallback {
  final MainActivity activity;

  ExitDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * MobclickAgent.onKillProcess runs first because killProcess ends the process at once, with no lifecycle callbacks
   * after it.
   */
  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    MobclickAgent.onKillProcess(activity);
    Process.killProcess(Process.myPid());
  }
}
