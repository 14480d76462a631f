package com.bramelio.plugin.common.error;

/**
 * 插件错误码：name() 为错误码，getMessage() 为描述
 */
public enum ErrorCode {
    PE002("网络连接出错"),
    PE004("支付失败"),
    PE007("微信客户端未安装"),
    PE008("微信客户端版本不支持该支付方式"),
    PE010("支付结果未知"),
    PE012("未添加该支付渠道子包"),
    PE013("未添加视图控件子包且未传入支付渠道标识");

    private String message;

    private ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
