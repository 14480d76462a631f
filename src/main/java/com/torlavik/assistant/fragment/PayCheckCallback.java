/*
 * Receives the paycheckNew result for the method chosen in OrderDetailFragment and stores it in
 * payOrderCheck. With no error message, INDEX_ALIPAY posts the pay form from the order screen and
 * clears firstAlipayAttempt. Any other index opens PayWebFragment with the result under "data" and
 * the index under PAY_INDEX. An error message is shown as a toast.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.PayOrderCheck;
import com.torlavik.assistant.network.JsonCallback;
import com.torlavik.assistant.util.ToastUtils;

import java.io.IOException;

class PayCheckCallback extends JsonCallback<PayOrderCheck> {
    final OrderDetailFragment fragment;
    final int payIndex;
    PayCheckCallback(OrderDetailFragment fragment, Class clz, int payIndex) {
        super(clz);
        this.fragment = fragment;
        this.payIndex = payIndex;
    }

    @Override
    public void onSuccess(PayOrderCheck result) {
        fragment.payOrderCheck = result;
        if (TextUtils.isEmpty(result.getErrorMsg())) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("data", fragment.payOrderCheck);
            if (payIndex == PayWebFragment.INDEX_ALIPAY) {
                fragment.showLoading();
                fragment.submitPayOrder(fragment.payOrderCheck);
                fragment.firstAlipayAttempt = false;
            } else {
                bundle.putInt(PayWebFragment.PAY_INDEX, payIndex);
                TerminalActivity.launch(fragment.getContext(), PayWebFragment.class, bundle);
            }
        } else {
            ToastUtils.getInstance().show(result.getErrorMsg());
        }
    }

    @Override
    public void onFailure(IOException e) {
        // A failed request clears the stored result, so PayInitPageCallback will not repost an
        // older form.
        fragment.payOrderCheck = null;
    }
}
