/*
 * Reads the payment data string at resultData.data in the order reply and starts the pay SDK with
 * it. The host fragment is registered so that its onResult receives the outcome. A reply without
 * that path only prints a stack trace, and no payment starts.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.network.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class GoldPayCallback extends StringCallback {

    final GoldFragment host ;

    GoldPayCallback(GoldFragment host) {
        this.host = host ;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject root = new JSONObject(responseBody);
            String data = root.getJSONObject("resultData").getString("data");
            com.bramelio.plugin.pay.PaySdk.getInstance().setCallback(host).pay(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
