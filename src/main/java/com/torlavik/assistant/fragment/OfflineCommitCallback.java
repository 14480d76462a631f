package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;
import com.torlavik.assistant.R;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.ToastUtils;

class OfflineCommitCallback implements v {

   final EasyBuyFragment host;

   OfflineCommitCallback(EasyBuyFragment host) {
      this.host = host;
   }

   @Override
   public void a(h dialog, c_2 which) {
      if (CommonUtils.isNetworkConnected(host.k())) {
         host.showLoading();
         com.g.a.b_2.a(host.k(), "easy_commit_offline_task");
         host.submitAgentTicket();
      } else {
         ToastUtils.getInstance().showResource(R.string.toast_network_error);
      }
   }
}
