/*
 * Parses the balance reply as JSON, stores resultData as the new SessionState.goldAmount and
 * rewrites the available-gold label through the fragment's goldAmountView. A reply that is not
 * JSON or has no integer resultData is only logged, and the old balance stays.
 */
package com.torlavik.assistant.fragment;

import org.json.JSONException;
import org.json.JSONObject;

import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.network.StringCallback;

class GoldAmountCallback extends StringCallback {

   final EasyBuyFragment host;

   GoldAmountCallback(EasyBuyFragment host) {
      super();
      this.host = host;
   }

   @Override
   public void onSuccess(String value) {

      try {
         JSONObject resultObject = new JSONObject(value);
         SessionState.goldAmount = resultObject.getInt("resultData");
         host.goldAmountView.setText(String.format(host.getString(R.string.available_gold), String.valueOf(SessionState.goldAmount)));
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
