/*
 * Contract mapping a RequestCode and string parameters to an ApiResponse.
 */
package com.bramelio.plugin.pay.processor.api;

import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.service.pay.result.ApiResponse;

public interface Processor {
	public ApiResponse process(RequestCode requestCode, String... params);
}
