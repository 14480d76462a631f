package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;

class ExitDialogCallback implements v {

   final EasyBuyFragment host;

   ExitDialogCallback(EasyBuyFragment host) {
      this.host = host;
   }

   @Override
   public void a(h dialog, c_2 which) {
      host.l().finish();
   }
}
