package com.torlavik.assistant.fragment;

import android.text.TextUtils;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.CheckCode;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

/**
 * Handles the passengers/add reply for AddPassengerFragment.
 */
class AddPassengerCallback extends JsonCallback<CheckCode> {

    final AddPassengerFragment owner;

    AddPassengerCallback(AddPassengerFragment owner, Class clz) {
        super(clz);
        this.owner = owner;
    }

    @Override
    public void onSuccess(CheckCode result) {
        // Loading is hidden before branching, so every outcome clears it.
        owner.hideLoading();
        if (!result.isSuccess()) {
            ToastUtils.getInstance().show(result.getErrorMsg());
        } else {
            // A true flag is a passenger added. Otherwise the add dialog shows the server's
            // message, and a reply without one is reported as an existing passenger.
            if (result.data.flag) {
                ToastUtils.getInstance().showResource(R.string.add_passenger_success);
            } else if (!TextUtils.isEmpty(result.data.message)) {
                owner.createAddPassengerDialog(result.data.message);
            } else {
                ToastUtils.getInstance().showResource(R.string.error_check_passenger_exist);
            }
        }
    }
}
