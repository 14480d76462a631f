package com.bramelio.plugin.common;

import android.content.Context;

/**
 * 插件运行时的上下文：PayStarter 每次支付时设置为调用方的上下文
 */
public final class SdkContext {
    public static Context context = null;

    /**
     * Starts a pay afresh: forgets the previous pay's context.
     */
    public static void init() {
        context = null;
    }
}
