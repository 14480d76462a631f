/*
 * Handles the task-submission reply: it hides the loading indicator and reads resultData as text.
 * Text containing "ok" shows the success message in the dialog that can close the activity, and
 * any other text is shown as an error. A reply that is not JSON or lacks resultData is only
 * logged.
 */
package com.torlavik.assistant.fragment;

import org.json.JSONException;
import org.json.JSONObject;

import com.torlavik.assistant.R;
import com.torlavik.assistant.network.StringCallback;

class SubmitTicketCallback extends StringCallback {

   final EasyBuyFragment host;

   SubmitTicketCallback(EasyBuyFragment host) {
      super();
      this.host = host;
   }

   @Override
   public void onSuccess(String value) {
      host.hideLoading();
      try {
         JSONObject root = new JSONObject(value);
         final String resultData = root.getString("resultData");
         if (resultData.contains("ok")) {
            host.showErrorAndExit(host.getString(R.string.success_commit_order));
         } else {
            host.showMessage(resultData);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
