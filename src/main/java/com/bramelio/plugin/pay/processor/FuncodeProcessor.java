/*
 * Turns a RequestCode into a new ApiTask bound to the shared RequestTask and runs it with the
 * given string parameters. Three codes are handled: order init, voucher fetch and trade-result
 * query.
 */
package com.bramelio.plugin.pay.processor;

import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.service.pay.task.OrderInitTask;
import com.bramelio.plugin.service.pay.task.QueryTradeResultTask;
import com.bramelio.plugin.service.pay.task.VoucherGetTask;
import com.bramelio.plugin.service.pay.task.api.ApiTask;
import com.bramelio.plugin.service.pay.result.ApiResponse;

public final class FuncodeProcessor extends BaseProcessor{

	public FuncodeProcessor(RequestTask context){
		super(context);
	}
	@Override
	public final ApiResponse process(RequestCode requestCode, String... params){
		ApiTask task = null;
		// Any other code leaves task null, so process returns null instead of throwing. A null
		// requestCode throws NullPointerException at the switch.
		switch (requestCode) {
			case ORDER_INIT:
				task = new OrderInitTask(context);
				break;
			case VOUCHER_GET:
				task = new VoucherGetTask(context);
				break;
			case QUERY_TRADE_RESULT:
				task = new QueryTradeResultTask(context);
				break;
		}
		return task == null ? null : task.execute(params);
	}
}
