package com.bramelio.plugin.utils;

import com.bramelio.plugin.result.model.PayOrder;

import java.net.URLDecoder;

/**
 * 解析商户传入的支付参数：key=value&amp;key=value，值为 UTF-8 URL 编码
 */
public final class OrderParser {

    /**
     * Keys that name a PayOrder field fill it; other keys are skipped. Null for empty or
     * undecodable input.
     */
    public static PayOrder parse(String params) {
        if (StringUtils.isEmpty(params)) {
            return null;
        }
        PayOrder payOrder = new PayOrder();
        try {
            for (String pair : params.split("&")) {
                int index = pair.indexOf('=');
                if (index <= 0) {
                    continue;
                }
                String value = URLDecoder.decode(pair.substring(index + 1), "UTF-8");
                try {
                    PayOrder.class.getField(pair.substring(0, index)).set(payOrder, value);
                } catch (NoSuchFieldException e) {
                }
            }
        } catch (Exception e) {
            return null;
        }
        return payOrder;
    }
}
