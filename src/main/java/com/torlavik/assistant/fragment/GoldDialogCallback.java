/*
 * Positive-button handler for the not-enough-gold dialog: it records an analytics event and opens
 * GoldFragment inside OfflineActivity so the user can get more gold before submitting.
 */
package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.torlavik.assistant.OfflineActivity;

class GoldDialogCallback implements SingleButtonCallback {

   final EasyBuyFragment host;

   GoldDialogCallback(EasyBuyFragment host) {
      this.host = host;
   }

   @Override
   public void onClick(MaterialDialog dialog, DialogAction which) {
      com.umeng.analytics.MobclickAgent.onEvent(host.getContext(), "easy_commit_task_buy_gold");
      OfflineActivity.launch(host.getContext(), GoldFragment.class, null);
   }
}
