/*
 * Handles the reply to order validation. A true submitStatus with an empty smokeStr goes on to
 * getQueueCount with the stored key. A false status with errMsg ends loading. One exact message is
 * shown as a toast, and every other message opens the error dialog. Any other combination, or a
 * missing submitStatus, does nothing.
 */
package com.torlavik.assistant.fragment;

import android.text.TextUtils;

import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

import java.util.Map;

class ValidateCallback extends JsonCallback<SimpleModel> {
    final String key;
    final PassengerConfirmFragment owner;
    ValidateCallback(PassengerConfirmFragment owner, Class clazz,String key) {
        super(clazz);
        this.owner = owner;
        this.key = key;

    }


    @Override
    public void onSuccess(SimpleModel smpleModel) {
        Map<String, Object> map = smpleModel.map;
        if (map.containsKey("submitStatus")) {
            boolean submitStatus = (boolean) map.get("submitStatus");
            // smokeStr has to be present and empty; a true status with a non-empty or missing
            // smokeStr does not proceed.
            if (submitStatus && map.containsKey("smokeStr") && TextUtils.isEmpty((String)map.get("smokeStr"))) {
                owner.getQueueCount(key);
            } else if (!submitStatus && map.containsKey("errMsg")){
                owner.hideLoading();
                String errMsg = (String) map.get("errMsg");
                if (errMsg.equals("验证码输入错误")) {
                    ToastUtils.getInstance().show(errMsg);
                } else {
                    owner.showErrorDialog(errMsg);
                }

            }
        }
    }

}
