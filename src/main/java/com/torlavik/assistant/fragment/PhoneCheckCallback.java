/*
 * Receives the phone-existence reply, hides the loading indicator, and passes the integer
 * resultData together with the number that was sent to openResultPage. A reply without an integer
 * resultData is only printed, and no page opens.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.network.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneCheckCallback extends StringCallback {
    final AccountPhoneFragment fragment;
    final String phone;

    PhoneCheckCallback(AccountPhoneFragment accountPhoneFragment, String str) {
        this.fragment = accountPhoneFragment;
        this.phone = str;
    }

    @Override
    public void onSuccess(String str) {
        this.fragment.hideLoading();
        try {
            this.fragment.openResultPage(new JSONObject(str).getInt("resultData"), this.phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
