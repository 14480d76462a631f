package com.bramelio.plugin.core;

/**
 * 插件常量
 */
public final class SdkConstants {
    /**
     * 支付服务器地址；JVM 属性 server.url 设置时，请求发往该地址，保留路径和查询串（见 ApiTask）
     */
    public static final String payServerUrl = "https://pay.bramelio.example:8443/paygw/api";
    /**
     * 查询交易结果的签名密钥
     */
    public static String signKey = "bramelio_plugin_sign_key";
}
