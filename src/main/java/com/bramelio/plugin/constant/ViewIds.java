package com.bramelio.plugin.constant;

/**
 * 代码中创建的视图的 id（插件没有布局资源）
 */
public final class ViewIds {
    public static final int title = 0x00b10001;
    public static final int back = 0x00b10003;
    public static final int amountRow = 0x00b10005;
    public static final int channelList = 0x00b10006;
}
