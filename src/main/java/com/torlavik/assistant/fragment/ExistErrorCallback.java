package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;

/**
 * Reply to continuePayNoCompleteMyOrder. As in ContinuePayCallback, "existError" equal to "N"
 * means the order can still be paid; here the pay-init page is then loaded again, and
 * PayInitPageCallback resubmits the stored pay form after the first app attempt.
 */
class ExistErrorCallback extends JsonCallback<SimpleModel> {

    final OrderDetailFragment fragment;

    ExistErrorCallback(OrderDetailFragment fragment, Class<SimpleModel> clazz) {
        super(clazz);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(SimpleModel object) {
        if (object.getValue() != null && "N".equalsIgnoreCase((String) object.getValue().get("existError"))) {
            fragment.checkPayOrderStatus();
        } else {
            fragment.hideLoading();
        }
    }

    @Override
    public void onFailure(IOException e) {
        fragment.hideLoading();
    }
}
