/*
 * Positive-button handler for EasyBuyFragment.showErrorAndExit that finishes the activity hosting
 * the fragment, closing the easy-buy screen.
 */
package com.torlavik.assistant.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;

class ExitDialogCallback implements SingleButtonCallback {

   final EasyBuyFragment host;

   ExitDialogCallback(EasyBuyFragment host) {
      this.host = host;
   }

   @Override
   public void onClick(MaterialDialog dialog, DialogAction which) {
      host.getActivity().finish();
   }
}
