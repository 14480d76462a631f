/*
 * Handles the server's version reply. On status code 0 it stores the update URL in prefs, then
 * shows an update dialog when the comparison with the installed version name comes out negative.
 */
package com.torlavik.assistant;

import org.json.JSONException;
import org.json.JSONObject;

import com.torlavik.assistant.network.StringCallback;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.Prefs;

class VersionCheckCallback extends StringCallback {
  final MainActivity activity;

  VersionCheckCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(String result) {
    try {
      JSONObject payload = new JSONObject(result);
      // Any missing key throws JSONException, which is only logged, so a malformed reply stores
      // and shows nothing.
      JSONObject resultStatus = payload.getJSONObject("resultStatus");
      int code = resultStatus.getInt("code");
      if (code == 0) {
        JSONObject contents = payload.getJSONObject("resultData");
        String url = contents.getString("url");
        // required field, its value is not used
        contents.getString("minVersion");
        String version = contents.getString("version");
        String explain = contents.getString("explain");
        // The URL is saved even when no update dialog follows.
        Prefs.putString("update_url", url);
        int comp = CommonUtils.compareVersions(
                CommonUtils.getAppVersionName(activity.getBaseContext()), version);
        // Only a negative result shows the dialog; zero or positive stops after saving the URL.
        if (comp < 0) {
          activity.showUpdateDialog(explain, url);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
