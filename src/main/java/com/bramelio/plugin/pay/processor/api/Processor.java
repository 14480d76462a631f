package com.bramelio.plugin.pay.processor.api;

import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.service.pay.result.PayListener;

public interface Processor {
	public PayListener process(RequestCode requestCode, String... params);
}
