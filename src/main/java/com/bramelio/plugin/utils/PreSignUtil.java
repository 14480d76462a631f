/*
 * Builds the order part of an order-initialization request from eleven PayOrder fields and hands
 * the joining to StringUtils.joinParams with sorting and URL encoding on.
 */
package com.bramelio.plugin.utils;

import com.bramelio.plugin.result.model.PayOrder;

import java.util.HashMap;

/**
 * 生成订单初始化请求的订单部分
 */
public final class PreSignUtil {

    /**
     * The order's non-empty fields as key=value&amp;..., keys ascending, values URL-encoded.
     */
    public static String toPreSignString(PayOrder payOrder) {
        // The HashMap's own order does not matter here, because joinParams sorts the keys when
        // sorted is true.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", payOrder.appId);
        params.put("mhtOrderNo", payOrder.mhtOrderNo);
        params.put("mhtOrderName", payOrder.mhtOrderName);
        params.put("mhtOrderType", payOrder.mhtOrderType);
        params.put("mhtCurrencyType", payOrder.mhtCurrencyType);
        params.put("mhtOrderAmt", payOrder.mhtOrderAmt);
        params.put("mhtOrderDetail", payOrder.mhtOrderDetail);
        params.put("mhtOrderStartTime", payOrder.mhtOrderStartTime);
        params.put("notifyUrl", payOrder.notifyUrl);
        params.put("mhtCharset", payOrder.mhtCharset);
        params.put("payChannelType", payOrder.payChannelType);
        // Sorted mode drops null or empty fields; for example, appId "a1" and mhtOrderNo "N 1"
        // with the rest empty give "appId=a1&mhtOrderNo=N+1".
        return StringUtils.joinParams(params, true, true);
    }
}
