/*
 * Checks a pay request step by step and then opens the payment screen. validateAndPay resets
 * PayConfig, then runs initialization, thread, permission, parameter, channel package, WeChat and
 * native library checks in that order. The first failure shows a dialog, sometimes also reports an
 * ErrorCode through ResultNotifier, and returns false. Passing checks and client capabilities are
 * recorded in the PayConfig singleton, and the order is kept in the inherited payOrder field.
 * startPayActivity reads that field, so it must run only after validateAndPay returned true, as
 * PaySdk.pay does.
 */
package com.bramelio.plugin.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bramelio.plugin.base.BasePayRequest;
import com.bramelio.plugin.common.SdkContext;
import com.bramelio.plugin.common.channel.PayChannel;
import com.bramelio.plugin.common.error.ErrorCode;
import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.nativeload.NativeLoader;
import com.bramelio.plugin.result.ResultNotifier;
import com.bramelio.plugin.result.model.PayOrder;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.support.check.EnvChecker;
import com.bramelio.plugin.service.pay.result.ApiResponse;
import com.bramelio.plugin.utils.MessageDialog;
import com.bramelio.plugin.utils.OrderParser;
import com.bramelio.plugin.utils.PreSignUtil;
import com.bramelio.plugin.utils.StringUtils;

/**
 * 支付前检查并开始支付
 *
 *
 */
public final class PayStarter extends BasePayRequest{

    /**
     * Empty implementation of the PayPresenter callback; this class produces no result of its own
     * here.
     */
    @Override
    public final void onPayResult(ApiResponse response) {

    }

    public final boolean validateAndPay(Context context, Object payParams) {
        // SdkContext.context is replaced after the reset, so every dialog below uses the caller's
        // context.
        SdkContext.init();
        EnvChecker envChecker = EnvChecker.getInstance();
        PayConfig config = PayConfig.getInstance();
        config.reset();
        SdkContext.context = context;

        // Set by PaySdk.init; when it is false, none of the other checks run.
        if (!config.isInitialized()) {
            new MessageDialog(SdkContext.context).setMessage("请先调用插件初始化方法")
                    .setType(1)
                    .build().show();
            return false;
        }

        // While the flag is true, the thread-name test is skipped; otherwise the current thread's
        // name must equal "main", ignoring case.
        if (config.isMainThreadChecked()) {
        } else {
            if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
                config.setMainThreadChecked(true);
            } else {
                new MessageDialog(SdkContext.context)
                        .setMessage("请传入请在主线程调用插件").setType(1)
                        .build().show();
                config.setMainThreadChecked(false);
                return false;
            }
        }

        // Same caching pattern as the thread check: EnvChecker.hasPermissions runs only while the
        // flag is false.
        if (config.isPermissionsChecked()) {
        } else {
            if (envChecker.hasPermissions(context)) {
                config.setPermissionsChecked(true);
            } else {
                new MessageDialog(SdkContext.context)
                        .setMessage("请传入请在AndroidManifest中添加所需权限")
                        .setType(1)
                        .build().show();
                config.setPermissionsChecked(false);
                return false;
            }
        }

        // Both flags, as they stand in PayConfig, decide this rejection before the parameters are
        // looked at.
        if (config.isEnableLog() && !config.isFullScreen()) {
            new MessageDialog(SdkContext.context)
                    .setMessage("请传入必传参数后重试").setType(1)
                    .build().show();
            return false;
        }

        // A String is parsed by OrderParser, and a null result or an empty mhtOrderAmt rejects it;
        // a PayOrder argument is used as it is.
        if(payParams instanceof String){
            payOrder = OrderParser.parse((String)payParams);
            if(payOrder == null || StringUtils.isEmpty(payOrder.mhtOrderAmt)){
                new MessageDialog(SdkContext.context).setMessage("支付信息解析失败").setType(1).build().show();
                return false;
            }
        }

        if(payParams instanceof PayOrder){
            payOrder = (PayOrder)payParams;
        }

        //验证支付参数
        if (!config.isEnableLog()) {
            // All ten fields must be non-empty.
            // 开发者未传必传参数，直接退出
            if (!(!StringUtils.isEmpty(payOrder.appId)
                    && !StringUtils.isEmpty(payOrder.mhtOrderNo)
                    && !StringUtils.isEmpty(payOrder.mhtOrderName)
                    && !StringUtils.isEmpty(payOrder.mhtOrderType)
                    && !StringUtils.isEmpty(payOrder.mhtCurrencyType)
                    && !StringUtils.isEmpty(payOrder.mhtOrderAmt)
                    && !StringUtils.isEmpty(payOrder.mhtOrderDetail)
                    && !StringUtils.isEmpty(payOrder.mhtOrderStartTime)
                    && !StringUtils.isEmpty(payOrder.notifyUrl) && !StringUtils
                    .isEmpty(payOrder.mhtCharset))) {
                new MessageDialog(SdkContext.context).setMessage("请传入必传参数后重试").setType(1).build().show();
                return false;
            }
        }

        //验证渠道子包情况
        if (!EnvChecker.hasChannelPackage(payOrder.payChannelType)) {
            // A missing channel package shows the dialog and also sends PE012 to the result
            // callback.
            new MessageDialog(SdkContext.context).setMessage("未添加该支付渠道子包").setType(1).build().show();
            ResultNotifier.getInstance()
                    .notifyFail(ErrorCode.PE012.name(),
                            ErrorCode.PE012.getMessage());
            new StringBuilder("未添加")
                    .append(payOrder.payChannelType).append("渠道子包");
            return false;

        } else {
            // Without the view package, an explicit channel is required; an empty payChannelType
            // fails with PE013.
            if (!EnvChecker.hasViewPackage()) {
                if (StringUtils.isEmpty(payOrder.payChannelType)) {
                    new MessageDialog(SdkContext.context).setMessage("请添加视图控件子包/或传入非空支付渠道标识")
                            .setType(1)
                            .build().show();
                    ResultNotifier.getInstance()
                            .notifyFail(ErrorCode.PE013.name(),
                                    ErrorCode.PE013.getMessage());
                    return false;
                }
            }
        }

        //验证微信支付
        if (!EnvChecker.isWechatInstalled(SdkContext.context)) {
            // WeChat is absent here. The wap and plugin channels fail with PE007, an empty channel
            // only records the client as missing and continues, and any other channel leaves the
            // flag as it was.
            if (PayChannel.WECHAT_WAP_PAY.getCode()
                    .equals(payOrder.payChannelType) ||
                    (PayChannel.WECHAT_PLUGIN_PAY.getCode())
                            .equals(payOrder.payChannelType)) {
                new MessageDialog(SdkContext.context).setMessage("微信客户端未安装").setType(1)
                        .build().show();
                ResultNotifier.getInstance()
                        .notifyFail(ErrorCode.PE007.name(), ErrorCode.PE007.getMessage());
                config.setWechatInstalled(false);
                return false;
            }
            if (StringUtils.isEmpty(payOrder.payChannelType)) {
                config.setWechatInstalled(false);
            }
        } else {
            config.setWechatInstalled(true);
        }

        // Wap support counts if PayConfig already says so or EnvChecker reports it; otherwise the
        // wap channel fails with PE008 and an empty channel just records false.
        if (config.isWechatWapSupported() || EnvChecker.isWechatWapSupported()) {
            config.setWechatWapSupported(true);
        } else {
            if (PayChannel.WECHAT_WAP_PAY.getCode().equals(payOrder.payChannelType)) {
                new MessageDialog(SdkContext.context).setMessage("该微信版本不支持该支付方式").setType(1)
                        .build().show();
                ResultNotifier.getInstance()
                        .notifyFail(ErrorCode.PE008.name(), ErrorCode.PE008.getMessage());
                config.setWechatWapSupported(false);
                return false;
            }
            if (StringUtils.isEmpty(payOrder.payChannelType)) {
                config.setWechatWapSupported(false);
            }
        }

        // Reached only after every check above has passed.
        config.setShowDialog(true);
        config.setShowProgress(true);

        // With isShowBack true, the WeChat open SDK's supported API level must reach
        // PAY_SUPPORTED_SDK_INT; below it, the plugin channel fails with PE008 and an empty
        // channel records false. With isShowBack false, no WXAPI object is created and plugin
        // support is set true.
        if (config.isShowBack() && !(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, null).getWXAppSupportAPI()
                >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
            if (PayChannel.WECHAT_PLUGIN_PAY.getCode().equals(payOrder.payChannelType)) {
                new MessageDialog(SdkContext.context).setMessage("该微信客户端版本不支持该支付方式").setType(1)
                        .build().show();
                ResultNotifier.getInstance()
                        .notifyFail(ErrorCode.PE008.name(), ErrorCode.PE008.getMessage());
                config.setWechatPluginSupported(false);
                return false;
            }
            if (StringUtils.isEmpty(payOrder.payChannelType)) {
                config.setWechatPluginSupported(false);
            }
        } else {
            config.setWechatPluginSupported(true);
        }


        // The library is loaded only while libraryLoaded is false, and a successful load sets it
        // true.
        if (!config.isLibraryLoaded()) {
            NativeLoader.getInstance();
            if (!NativeLoader.loadLibrary()) {
                new MessageDialog(SdkContext.context).setMessage("加载动态库失败").setType(1)
                        .build().show();
                config.setLibraryLoaded(false);
                return false;
            }
        }
        config.setLibraryLoaded(true);

        // The order is handed to PayConfig only on full success, as the last step before returning
        // true.
        config.setPayOrder(payOrder);

        return true;
    }

    /**
     * Builds the pre-sign string from payOrder and passes it to PayMethodActivity as the
     * PRE_SIGN_STR extra, started from SdkContext.context; payOrder must already have been set by
     * validateAndPay.
     */
    public final void startPayActivity() {
        String preSignStr = PreSignUtil.toPreSignString(payOrder);
        Intent intent = new Intent(SdkContext.context, PayMethodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PRE_SIGN_STR", preSignStr);
        intent.putExtras(bundle);
        SdkContext.context.startActivity(intent);
    }
}
