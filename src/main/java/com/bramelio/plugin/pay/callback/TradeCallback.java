package com.bramelio.plugin.pay.callback;

import com.bramelio.plugin.service.pay.result.PayListener;

public interface TradeCallback {
	public void onResult(PayListener result);
}
