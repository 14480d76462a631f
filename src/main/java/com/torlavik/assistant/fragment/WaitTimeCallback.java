/*
 * Polls the queue wait time for an order. A wait time of zero or less closes the wait dialog. The
 * reply's orderId then leads to queryOrderResult, or else its msg opens an error dialog. A
 * positive wait time updates the wait dialog and schedules another query 5000 ms later through
 * CountdownRunnable.
 */
package com.torlavik.assistant.fragment;

import android.text.TextUtils;

import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;

import java.util.Map;

class WaitTimeCallback extends JsonCallback<SimpleModel> {

    final PassengerConfirmFragment host;
    WaitTimeCallback(PassengerConfirmFragment host,Class clazz) {
        super(clazz);
        this.host = host;
    }

    @Override
    public void onSuccess(SimpleModel smpleModel) {
        Map<String, Object> obj = smpleModel.map;
        if (null != obj) {
            // Auto-unboxing waitTime in the comparison below means the reply must contain an
            // integer "waitTime".
            Integer waitTime = (Integer) obj.get("waitTime");
            String orderId = (String) obj.get("orderId");
            String msg = (String) obj.get("msg");
            if (waitTime <= 0) {
                if (null != host.dialog) {
                    host.dialog.cancel();
                }
                // 下单成功
                if (!TextUtils.isEmpty(orderId)) {
                    host.queryOrderResult(orderId);
                } else if(!TextUtils.isEmpty(msg)){
                    host.showErrorDialog(msg);
                }
            } else {
                host.showLockDialog(waitTime);
                // For example, waitTime 12 shows 12 in the dialog and polls again after 5 seconds,
                // repeating until the server reports 0 or less.
                host.handler.postDelayed(new CountdownRunnable(this), 5000);
            }
        }
    }

}
