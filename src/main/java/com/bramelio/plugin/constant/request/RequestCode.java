package com.bramelio.plugin.constant.request;

/**
 * 支付服务器的功能码；getCode() 为请求中 funcode 的值
 */
public enum RequestCode {
    ORDER_INIT,
    VOUCHER_GET,
    QUERY_TRADE_RESULT;

    public String getCode() {
        return name();
    }
}
