/*
 * Handles the captcha check reply during login. A rejected code shows the server's message,
 * reloads the captcha and hides the login progress indicator. An accepted one goes on to the real
 * login request with the credentials captured at construction.
 */
package com.torlavik.assistant;

import android.view.View;

import com.torlavik.assistant.data.CheckCode;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

class CheckCodeCallback extends JsonCallback<CheckCode> {
  final LoginActivity activity;
  final String username;
  final String password;
  final String verifyCode;

  CheckCodeCallback(LoginActivity activity, Class clazz, String username,
                    String password, String verifyCode) {
    super(clazz);
    this.activity = activity;
    this.username = username;
    this.password = password;
    this.verifyCode = verifyCode;
  }

  @Override
  public void onSuccess(CheckCode checkCode) {
    // A null reply is ignored, leaving the login progress indicator as it was.
    if (checkCode != null) {
      if (!checkCode.ok()) {
        ToastUtils.getInstance().show(checkCode.getErrorMsg());
        activity.loadPassCode();
        activity.loginProgress.setVisibility(View.GONE);
      } else {
        activity.loginRequest(username, password, verifyCode);
      }
    }
  }
}
