/*
 * Positive-button handler for the submit confirmation: when connected it shows the loading
 * indicator, records an analytics event and calls EasyBuyFragment.submitAgentTicket, whose reply
 * callback hides the indicator again. Offline, only a network-error toast appears and nothing is
 * sent.
 */
package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.torlavik.assistant.R;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.ToastUtils;

class OfflineCommitCallback implements SingleButtonCallback {

   final EasyBuyFragment host;

   OfflineCommitCallback(EasyBuyFragment host) {
      this.host = host;
   }

   @Override
   public void onClick(MaterialDialog dialog, DialogAction which) {
      if (CommonUtils.isNetworkConnected(host.getContext())) {
         host.showLoading();
         com.umeng.analytics.MobclickAgent.onEvent(host.getContext(), "easy_commit_offline_task");
         host.submitAgentTicket();
      } else {
         ToastUtils.getInstance().showResource(R.string.toast_network_error);
      }
   }
}
