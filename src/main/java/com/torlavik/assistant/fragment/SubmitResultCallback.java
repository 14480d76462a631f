/*
 * Handles the final submit reply. Loading always ends, and onTerminalReady runs only when
 * submitStatus is true. Cast to boolean, the value must be present and Boolean.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;

import java.util.Map;

class SubmitResultCallback extends JsonCallback<SimpleModel> {
    final PassengerConfirmFragment host;

    SubmitResultCallback(PassengerConfirmFragment host,Class clazz) {
        super(clazz);
        this.host = host;
    }
 
    @Override
    public void onSuccess(SimpleModel smpleModel) {
        host.hideLoading();
        Map<String, Object> map = smpleModel.map;
        boolean submitStatus = (boolean) map.get("submitStatus");
        if (submitStatus) {
            host.onTerminalReady();
        }
    }

}
