package com.bramelio.plugin.common.channel;

import com.bramelio.plugin.image.ImageAsset;

/**
 * 支付渠道：getCode() 与 PayOrder.payChannelType 比较
 */
public enum PayChannel {
    UNION_PAY("01", "银联支付", ImageAsset.UPMP_LOGO),
    ALI_PAY("02", "支付宝", ImageAsset.ALI_LOGO),
    WECHAT_WAP_PAY("03", "微信支付", ImageAsset.WECHAT_LOGO),
    WECHAT_PLUGIN_PAY("04", "微信插件支付", ImageAsset.WECHAT_LOGO),
    QQ_PAY("05", "QQ钱包", ImageAsset.QQ_LOGO),
    BAIDU_PAY("06", "百度钱包", ImageAsset.BAIDU_LOGO);

    private String code;
    private String label;
    private ImageAsset logo;

    private PayChannel(String code, String label, ImageAsset logo) {
        this.code = code;
        this.label = label;
        this.logo = logo;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public ImageAsset getLogo() {
        return logo;
    }

    /**
     * null for a code no channel has
     */
    public static PayChannel fromCode(String code) {
        for (PayChannel channel : values()) {
            if (channel.code.equals(code)) {
                return channel;
            }
        }
        return null;
    }
}
