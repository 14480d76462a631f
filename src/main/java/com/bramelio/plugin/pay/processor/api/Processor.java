package com.bramelio.plugin.pay.processor.api;

import com.bramelio.plugin.core.type.RequestCode;
import com.bramelio.plugin.service.pay.result.PayListener;

public interface Processor {
	public PayListener process(RequestCode requestCode, String... params);
}
