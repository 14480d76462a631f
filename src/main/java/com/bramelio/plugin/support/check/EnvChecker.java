package com.bramelio.plugin.support.check;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bramelio.plugin.common.SdkContext;
import com.bramelio.plugin.common.channel.PayChannel;
import com.bramelio.plugin.utils.StringUtils;

/**
 * 支付前的运行环境检查
 */
public final class EnvChecker {
    private static final EnvChecker INSTANCE = new EnvChecker();
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private EnvChecker() {
    }

    public static EnvChecker getInstance() {
        return INSTANCE;
    }

    /**
     * The host's manifest must ask for INTERNET, which the pay server requests need.
     */
    public boolean hasPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.INTERNET.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * The channels this build carries are those of PayChannel; an empty channel leaves the choice
     * to the cashier screen.
     */
    public static boolean hasChannelPackage(String payChannelType) {
        return StringUtils.isEmpty(payChannelType) || PayChannel.fromCode(payChannelType) != null;
    }

    /**
     * 视图控件子包：the cashier screen's views.
     */
    public static boolean hasViewPackage() {
        try {
            Class.forName("com.bramelio.plugin.ui.PayAgentItemView");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * WeChat wap pay hands over to the WeChat client, so it needs it installed.
     */
    public static boolean isWechatWapSupported() {
        return isWechatInstalled(SdkContext.context);
    }
}
