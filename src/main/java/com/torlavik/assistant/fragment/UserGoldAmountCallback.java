/*
 * Parses the points-balance reply as a JSON object and stores its integer resultData in
 * SessionState.goldAmount. It then asks the hosting MainActivity to refresh its user views, and
 * malformed JSON is only printed. The host fragment must sit in a MainActivity, because
 * getActivity() is cast directly.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.network.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

//获得积分数量

class UserGoldAmountCallback extends StringCallback {

    final GoldFragment host ;

    UserGoldAmountCallback(GoldFragment host) {
        this.host = host ;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject result = new JSONObject(responseBody);
            // resultData must be an integer. Otherwise the catch leaves goldAmount and the views
            // unchanged.
            SessionState.goldAmount = result.getInt("resultData");
            ((MainActivity)host.getActivity()).updateUserInfoViews();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
