package com.bramelio.plugin.presenter.base;

import com.bramelio.plugin.service.pay.result.PayListener;

/**
 * The screen that PayResultPresenter hands each request's outcome to.
 */
public interface PayPresenter {
    void onPayResult(PayListener payResult);
}
