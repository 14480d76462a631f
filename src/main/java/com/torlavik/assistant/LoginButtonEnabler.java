/*
 * Runnable that re-enables the login screen's login button, undoing the disabling done when a
 * captcha loads.
 */
package com.torlavik.assistant;

class LoginButtonEnabler implements Runnable {
  final LoginActivity activity;

  LoginButtonEnabler(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.findViewById(R.id.login_button).setEnabled(true);
  }
}
