/*
 * Handler tied to the login activity that only passes each message on to the base Handler.
 */
package com.torlavik.assistant;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
  final LoginActivity activity;

  LoginHandler(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
  }
}
