/*
 * Handles the server's reply to a verification-code check for PassengerConfirmFragment. A reply
 * with result 1 and msg "true" moves on to checkOrderInfo for the stored account. A rejected code
 * hides loading, loads a fresh pass-code image and shows an error toast.
 */
package com.torlavik.assistant.fragment;

import android.text.TextUtils;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.CheckCode;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

import java.io.IOException;

class CheckCodeCallback extends JsonCallback<CheckCode> {
    final String account;
    final PassengerConfirmFragment owner;


    CheckCodeCallback(PassengerConfirmFragment owner, Class clazz,String account) {
        super(clazz);
        this.owner = owner;
        this.account =  account;
    }

    @Override
    public void onSuccess(CheckCode simpleModel) {
        int result = simpleModel.data.result;
        // The msg comparison is case-insensitive. The second condition is an OR, so msg "false"
        // takes the reject branch whatever the result is. For example, result 1 with msg "false"
        // fails the first test and is rejected. Replies that match neither branch change nothing.
        if (result == 1 && simpleModel.data.msg.equalsIgnoreCase("true") ) {
            owner.checkOrderInfo(account);
        } else if ((result == 0 && TextUtils.isEmpty(simpleModel.data.msg)) || simpleModel.data.msg.equalsIgnoreCase("false")) {
            owner.hideLoading();
            owner.loadPassCode();
            ToastUtils.getInstance().showResource(R.string.error_verify_code);
        }
    }


    @Override
    public void onFailure(IOException e) {
        // A transport failure only ends the loading state and leaves the current code image in
        // place.
        owner.hideLoading();
    }
}
