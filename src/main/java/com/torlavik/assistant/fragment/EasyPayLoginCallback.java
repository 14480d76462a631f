/*
 * Handles the login reply for EasyPayLoginFragment. It hides the loading indicator and reads
 * resultData.result. On "ok" it shortens the stored login name and closes the activity; any other
 * result string is shown as the error on the phone field. Malformed JSON is only printed and
 * leaves the page unchanged.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.network.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class EasyPayLoginCallback extends StringCallback {
    final EasyPayLoginFragment fragment;

    EasyPayLoginCallback(EasyPayLoginFragment easyPayLoginFragment) {
        this.fragment = easyPayLoginFragment;
    }

    @Override
    public void onSuccess(String str) {
        this.fragment.hideLoading();
        try {
            String string = new JSONObject(str).getJSONObject("resultData").getString("result");
            if (string.equals("ok")) {
                // Cut the login name off at the "_^T" marker
                str = SessionState.easyPayLoginName;
                // If the marker is absent the name stays as it is; otherwise the marker and
                // everything after it are dropped, so "abc_^Txyz" becomes "abc".
                int indexOf = str.indexOf("_^T");
                if (indexOf != -1) {
                    SessionState.easyPayLoginName = str.substring(0, indexOf);
                }
                this.fragment.getActivity().finish();
                return;
            }
            this.fragment.phoneLayout.setError(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
