/*
 * Handles the upgrade-check reply for AboutFragment: only a resultStatus code of 0 is acted on,
 * and then the installed version name is compared with the version the server reports.
 */
package com.torlavik.assistant.fragment;

import org.json.JSONException;
import org.json.JSONObject;

import com.torlavik.assistant.network.StringCallback;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.ToastUtils;

class UpgradeCallback extends StringCallback {

   final AboutFragment host;

   UpgradeCallback(AboutFragment host) {
      super();
      this.host = host;
   }

   @Override
   public void onSuccess(String value) {
      try {
         JSONObject json = new JSONObject(value);
         JSONObject resultStatus = json.getJSONObject("resultStatus");
         int code = resultStatus.getInt("code");
         if (code == 0) {
            JSONObject resultData = json.getJSONObject("resultData");

            String url = resultData.getString("url");
            String minVersion = resultData.getString("minVersion");
            String version = resultData.getString("version");
            String explain = resultData.getString("explain");

            // compareVersions is called with the installed version first; a negative result opens
            // the server's url through AboutFragment.openUrl, while zero or positive shows an
            // already-up-to-date toast.
            int result = CommonUtils.compareVersions(CommonUtils.getAppVersionName(host.getContext()), version);

            if (result < 0) {
               host.openUrl(url);
            } else {
               ToastUtils.getInstance().show("已是最新版本！");

            }

         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
