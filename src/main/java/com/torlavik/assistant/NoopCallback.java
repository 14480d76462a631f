/*
 * OkHttp callback whose failure and response methods both do nothing, so a request sent with it
 * has its result discarded.
 */
package com.torlavik.assistant;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class NoopCallback implements Callback {
  final MainActivity activity;

  NoopCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(Request request, IOException e) {
  }

  @Override
  public void onResponse(Response response) {
  }
}
