/*
 * Puts a freshly loaded captcha bitmap into the login screen's image view, hides its progress
 * spinner, disables the login button, then has the activity schedule a timeout.
 */
package com.torlavik.assistant;

import android.graphics.Bitmap;
import android.view.View;

import com.torlavik.assistant.network.BitmapCallback;

class CaptchaCallback extends BitmapCallback {
  final LoginActivity activity;

  CaptchaCallback(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Bitmap bitmap) {
    activity.findViewById(R.id.login_button).setEnabled(false);
    activity.passCodeProgress.setVisibility(View.GONE);
    activity.passCodeView.setImageBitmap(bitmap);
    activity.scheduleTimeout();
  }
}
