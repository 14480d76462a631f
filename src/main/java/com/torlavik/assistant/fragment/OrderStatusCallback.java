/*
 * Handles the order-submit reply. When submitStatus is true it moves on to queryOrderWaitTime, and
 * loading stays up for that call. Otherwise it ends loading and toasts the server's errMsg if
 * there is one.
 */
package com.torlavik.assistant.fragment;

import android.text.TextUtils;

import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

import java.util.Map;

class OrderStatusCallback extends JsonCallback<SimpleModel> {

    final PassengerConfirmFragment host;

    OrderStatusCallback(PassengerConfirmFragment host,Class clazz) {
        super(clazz);
        this.host = host;
    }

    @Override
    public void onSuccess(SimpleModel smpleModel) {
        Map<String, Object> map = smpleModel.map;
        // A missing "submitStatus" key counts as false.
        boolean submitStatus = map.containsKey("submitStatus") && (Boolean) map.get("submitStatus");
        if (submitStatus) {
            host.queryOrderWaitTime();
        } else {
            // 返回异常
            host.hideLoading();
            // A missing or empty errMsg ends loading with no message.
            if (map.containsKey("errMsg") && !TextUtils.isEmpty((String) map.get("errMsg"))) {
                ToastUtils.getInstance().show((String) map.get("errMsg"));
            }
        }
    }
}
