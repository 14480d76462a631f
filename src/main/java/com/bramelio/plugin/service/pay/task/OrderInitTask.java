package com.bramelio.plugin.service.pay.task;

import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.service.pay.task.api.ApiTask;

/**
 * 开启支付服务器上的交易 (funcode=ORDER_INIT; fields: ApiTask)
 */
public final class OrderInitTask extends ApiTask {

    public OrderInitTask(RequestTask context) {
        super(context, RequestCode.ORDER_INIT);
    }
}
