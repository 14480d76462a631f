/*
 * Callback with one method that receives an ApiResponse.
 */
package com.bramelio.plugin.pay.callback;

import com.bramelio.plugin.service.pay.result.ApiResponse;

public interface TradeCallback {
	public void onResult(ApiResponse result);
}
