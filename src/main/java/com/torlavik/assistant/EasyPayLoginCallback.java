/*
 * Copies the member's token, login name and gold from a login reply into SessionState, then
 * refreshes the main screen.
 */
package com.torlavik.assistant;

import android.text.TextUtils;

import com.easy.buy.model.LoginModel;
import com.torlavik.assistant.network.JsonCallback;

class EasyPayLoginCallback extends JsonCallback<LoginModel> {
  final MainActivity activity;

  EasyPayLoginCallback(MainActivity activity, Class clazz) {
    super(clazz);
    this.activity = activity;
  }

  @Override
  public void onSuccess(LoginModel loginModel) {
    // Any missing level of the reply leaves SessionState untouched and skips both view refreshes.
    if (loginModel == null) return;
    if (loginModel.resultData == null) return;
    if (loginModel.resultData.member == null) return;
    SessionState.easyPayToken = loginModel.resultData.member.token;
    SessionState.easyPayLoginName = loginModel.resultData.member.qLogin;
    SessionState.goldAmount = loginModel.resultData.member.gold;
    // User info views refresh only for a non-empty name not ending in "^T"; menu visibility
    // updates either way.
    if (!TextUtils.isEmpty(SessionState.easyPayLoginName) &&
        !SessionState.easyPayLoginName.endsWith("^T")) {
      activity.updateUserInfoViews();
    }
    activity.updateMenuVisibility();
  }
}
