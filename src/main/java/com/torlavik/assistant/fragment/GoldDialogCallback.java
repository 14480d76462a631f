package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;
import com.torlavik.assistant.OfflineActivity;

class GoldDialogCallback implements v {

   final EasyBuyFragment host;

   GoldDialogCallback(EasyBuyFragment host) {
      this.host = host;
   }

   @Override
   public void a(h dialog, c_2 which) {
      com.g.a.b_2.a(host.k(), "easy_commit_task_buy_gold");
      OfflineActivity.launch(host.k(), GoldFragment.class, null);
   }
}
