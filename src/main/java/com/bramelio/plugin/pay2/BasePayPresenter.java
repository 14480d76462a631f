/*
 * Base for presenters that start the remote payment requests: each request method builds its
 * request string, hands it to the shared TaskManager with a request code, and the result comes
 * back through onPayResult. Because the constructor registers the new presenter as the singleton
 * TaskManager's listener, the most recently built presenter replaces any earlier one for tasks
 * started afterwards.
 */
package com.bramelio.plugin.pay2;

import android.app.ProgressDialog;

import com.bramelio.plugin.constant.request.ChannelType;
import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.request.RequestBuilder;
import com.bramelio.plugin.task.TaskManager;
import com.bramelio.plugin.pay.callback2.PayCallback;
import com.bramelio.plugin.presenter.base.PayPresenter;

public abstract class BasePayPresenter implements PayCallback {

    protected ProgressDialog dialog = null;
    protected PayPresenter view = null;
    private RequestBuilder signer = null;
    protected TaskManager taskManager = null;

    public BasePayPresenter(PayPresenter payPresenter, ProgressDialog progressDialog) {
        view = payPresenter;
        dialog = progressDialog;
        taskManager = TaskManager.getInstance();
        signer = RequestBuilder.getInstance();
        taskManager.setListener(this);
    }

    /**
     * Starts the trade query without a progress dialog, unlike the other two requests, which pass
     * the shared dialog.
     */
    public void queryTradeResult(String appId, String mhtOrderNo) {
        String buildQueryRequest = signer.buildQueryRequest(appId, mhtOrderNo);
        taskManager.startTask(ChannelType.REMOTE_SERVICE, RequestCode.QUERY_TRADE_RESULT, null,
                new String[]{buildQueryRequest});
    }

    public void requestVoucher(String appId, String nowPayOrderNo, String orderSysReserveSign,
                               String payChannelType) {
        String originValue = signer.buildVoucherRequest(appId, nowPayOrderNo, orderSysReserveSign, payChannelType);
        taskManager.startTask(ChannelType.REMOTE_SERVICE, RequestCode.VOUCHER_GET,
                dialog, new String[]{originValue});
    }

    /**
     * Unlike the other requests, the order string is not built by RequestBuilder; it is sent as
     * given, with the order-init code and a fixed device type added.
     */
    public void requestOrderInit(String orderInfo) {
        // 在订单参数后追加功能码和设备类型
        String originValue = new StringBuffer().append(orderInfo).append("&funcode=")
                .append(RequestCode.ORDER_INIT.getCode()).append("&deviceType=").append("01").toString();
        taskManager.startTask(ChannelType.REMOTE_SERVICE, RequestCode.ORDER_INIT, dialog,
                new String[]{originValue});
    }
    
}
