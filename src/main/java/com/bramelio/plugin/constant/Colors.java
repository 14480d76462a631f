package com.bramelio.plugin.constant;

/**
 * 插件界面的颜色（ARGB）
 */
public final class Colors {
    public static int black = 0xFF000000;
    public static int currencySign = 0xFFD1111D;
}
