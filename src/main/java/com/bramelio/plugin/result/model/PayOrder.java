package com.bramelio.plugin.result.model;

/**
 * 商户订单：由 OrderParser 从商户传入的支付参数解析得到
 */
public final class PayOrder {
    /**
     * 商户应用号
     */
    public String appId = null;
    /**
     * 商户订单号
     */
    public String mhtOrderNo = null;
    /**
     * 商品名称
     */
    public String mhtOrderName = null;
    /**
     * 订单类型
     */
    public String mhtOrderType = null;
    /**
     * 币种
     */
    public String mhtCurrencyType = null;
    /**
     * 订单金额，单位分
     */
    public String mhtOrderAmt = null;
    /**
     * 订单详情
     */
    public String mhtOrderDetail = null;
    /**
     * 订单开始时间
     */
    public String mhtOrderStartTime = null;
    /**
     * 商户后台通知地址
     */
    public String notifyUrl = null;
    /**
     * 商户字符集
     */
    public String mhtCharset = null;
    /**
     * 支付渠道，可空：为空时由用户在收银台选择
     */
    public String payChannelType = null;
}
