/*
 * Puts the downloaded pass-code bitmap into PassengerConfirmFragment's image view. The progress
 * bar is hidden on success and on failure, and failures also pass to the base class handling.
 */
package com.torlavik.assistant.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.torlavik.assistant.network.BitmapCallback;

import java.io.IOException;

class ImageLoadCallback extends BitmapCallback {
    final PassengerConfirmFragment host;
    ImageLoadCallback(PassengerConfirmFragment host) {
        super();
        this.host = host;
    }


    @Override
    public void onSuccess(Bitmap bitmap) {
        host.progressBar.setVisibility(View.GONE);
        host.passCodeView.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(IOException e) {
        host.progressBar.setVisibility(View.GONE);
        super.onFailure(e);
    }

}
