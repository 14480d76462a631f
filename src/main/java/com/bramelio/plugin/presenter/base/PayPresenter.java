package com.bramelio.plugin.presenter.base;

import com.bramelio.plugin.service.pay.result.ApiResponse;

/**
 * The screen that PayResultPresenter hands each request's outcome to.
 */
public interface PayPresenter {
    void onPayResult(ApiResponse payResult);
}
