package com.bramelio.plugin.net.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bramelio.plugin.constant.request.ChannelType;
import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.pay.callback2.PayCallback;
import com.bramelio.plugin.pay.processor.ProcessorFactory;
import com.bramelio.plugin.service.pay.result.ApiResponse;

/**
 * Runs one request to the pay server off the main thread: shows the dialog (if any), sends the
 * request through the channel's processor, then dismisses the dialog and gives the outcome to the
 * listener.
 */
public class RequestTask extends AsyncTask<String, Void, ApiResponse> {
    private PayCallback listener;
    private ChannelType channelType;
    private RequestCode requestCode;
    private ProgressDialog dialog;

    public RequestTask(PayCallback listener, ChannelType channelType, RequestCode requestCode,
                       ProgressDialog dialog) {
        this.listener = listener;
        this.channelType = channelType;
        this.requestCode = requestCode;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected ApiResponse doInBackground(String... params) {
        return ProcessorFactory.create(this, channelType).process(requestCode, params);
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onPayResult(result);
        }
    }
}
