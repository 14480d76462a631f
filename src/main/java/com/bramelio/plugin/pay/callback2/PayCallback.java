/*
 * Callback through which a finished request hands its ApiResponse to a listener.
 */
package com.bramelio.plugin.pay.callback2;

import com.bramelio.plugin.service.pay.result.ApiResponse;

public interface PayCallback {
    void onPayResult(ApiResponse payResult);
}
