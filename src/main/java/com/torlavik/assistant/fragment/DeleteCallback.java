/*
 * Handles the server reply to TaskDetailFragment's delete request. Loading ends on both success
 * and failure. The reply body is parsed as JSON, and only a "resultData" value of exactly "ok"
 * shows the success toast.
 */
package com.torlavik.assistant.fragment;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.torlavik.assistant.R;
import com.torlavik.assistant.network.StringCallback;
import com.torlavik.assistant.util.ToastUtils;

class DeleteCallback extends StringCallback{
    final TaskDetailFragment host;

    DeleteCallback(TaskDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onFailure(IOException e) {
        host.hideLoading();
    }

    @Override
    public void onSuccess(String s) {
        host.hideLoading();
        // getString throws when "resultData" is missing, so a missing key, like a malformed body,
        // only logs a stack trace. Any value other than "ok" shows nothing.
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            result = jsonObject.getString("resultData");
            if (result.equals("ok")) {
                ToastUtils.getInstance().showResource(
                        R.string.status_task_delete_success);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
