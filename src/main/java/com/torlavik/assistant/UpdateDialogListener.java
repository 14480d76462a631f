/*
 * Update dialog button handler that opens the payload it was built with through the page
 * navigator.
 */
package com.torlavik.assistant;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.navigation.PageNavigator;

class UpdateDialogListener implements MaterialDialog.SingleButtonCallback {
  final MainActivity activity;
  final String payload;

  UpdateDialogListener(MainActivity activity, String payload) {
    this.activity = activity;
    this.payload = payload;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    // init runs on each click, right before open, with the activity's base context.
    PageNavigator.getInstance().init(activity.getBaseContext(), true);
    PageNavigator.getInstance().open(payload);
  }
}
