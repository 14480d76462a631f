/*
 * Shows each posted PersonalDataRecord on the main activity, on the looper thread this handler was
 * created on. Any other message object fails the cast.
 */
package com.torlavik.assistant;

import android.os.Handler;
import android.os.Message;

import greendao.PersonalDataRecord;

class MainHandler extends Handler {
  final MainActivity activity;

  MainHandler(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    PersonalDataRecord info = (PersonalDataRecord) message.obj;
    activity.showUserInfo(info);
  }
}
