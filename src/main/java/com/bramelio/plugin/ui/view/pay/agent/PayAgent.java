package com.bramelio.plugin.ui.view.pay.agent;

import android.graphics.drawable.Drawable;

/**
 * 收银台中的一个支付渠道
 */
public final class PayAgent {
    private String payChannelType;
    private Drawable icon;
    private String label;

    public PayAgent(String payChannelType, Drawable icon, String label) {
        this.payChannelType = payChannelType;
        this.icon = icon;
        this.label = label;
    }

    public String getPayChannelType() {
        return payChannelType;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
