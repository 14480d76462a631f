/*
 * Stores two tokens from a JS bridge reply on PassengerConfirmFragment. If parsing fails, or the
 * second key is missing after the first was read, the exception is logged and the fields keep what
 * they had been set to.
 */
package com.torlavik.assistant.fragment;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback implements com.github.lzyzsd.jsbridge.CallBackFunction {
    final PassengerConfirmFragment host;
    TokenCallback(PassengerConfirmFragment host) {
        this.host = host;
    }

    @Override
    public void onCallBack(final String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            host.repeatSubmitToken = jsonObject.getString("globalRepeatSubmitToken");
            host.keyCheckIsChange = jsonObject.getString("key_check_isChange");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
