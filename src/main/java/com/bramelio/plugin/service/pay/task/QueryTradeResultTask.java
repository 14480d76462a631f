package com.bramelio.plugin.service.pay.task;

import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.service.pay.task.api.ApiTask;

/**
 * 查询交易结果 (funcode=QUERY_TRADE_RESULT; fields: ApiTask)
 */
public final class QueryTradeResultTask extends ApiTask {

    public QueryTradeResultTask(RequestTask context) {
        super(context, RequestCode.QUERY_TRADE_RESULT);
    }
}
