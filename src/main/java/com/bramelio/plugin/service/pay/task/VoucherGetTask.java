package com.bramelio.plugin.service.pay.task;

import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.net.task.RequestTask;
import com.bramelio.plugin.service.pay.task.api.ApiTask;

/**
 * 获取所选渠道的支付凭证 (funcode=VOUCHER_GET; fields: ApiTask)
 */
public final class VoucherGetTask extends ApiTask {

    public VoucherGetTask(RequestTask context) {
        super(context, RequestCode.VOUCHER_GET);
    }
}
