/*
 * Handles the final login reply. It hides the progress indicator and shows any server error
 * message. On success it saves the account, marks the session logged in and replaces the login
 * screen with the main one.
 */
package com.torlavik.assistant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torlavik.assistant.data.LoginData;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

class LoginCallback extends JsonCallback<LoginData> {
  final LoginActivity activity;
  final String username;
  final String password;

  LoginCallback(LoginActivity activity, Class clazz, String username, String password) {
    super(clazz);
    this.activity = activity;
    this.username = username;
    this.password = password;
  }

  @Override
  public void onSuccess(LoginData loginData) {
    activity.loginProgress.setVisibility(View.GONE);
    if (loginData != null) {
      // A non-empty error message wins over the success flag. A reply with neither leaves the user
      // on the login screen with no message.
      if (!TextUtils.isEmpty(loginData.getErrorMsg())) {
        ToastUtils.getInstance().show(loginData.getErrorMsg());
      } else {
        if (loginData.isLoginSuccess()) {
          activity.saveAccount(username, password);
          SessionState.isLogin = true;
          Intent intent = new Intent(activity, MainActivity.class);
          activity.startActivity(intent);
          activity.finish();
        }
      }
    }
  }
}
