package com.bramelio.plugin.pay;

import android.content.Context;

import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.result.callback.ResultCallback;
import com.bramelio.plugin.utils.MessageDialog;

/**
 * Single instance from getInstance. Call init, then setCallback, then pay.
 */
public class PaySdk {

PaySdk() {}

public static PaySdk getInstance(){
    return PaySdkHolder.instance;
}

/**
 * 设置插件的上下文对象
 * @param context
 * @return PaySdk
 */
public PaySdk init(Context context) {
    // A null context shows a dialog and clears the initialized flag, so validation later stops at its
    // check.
    if (context == null) {
        new MessageDialog(context).setMessage("请传入应用的上下文对象").setType(1)
                .build().show();
        PayConfig.getInstance().setInitialized(false);
    } else {
        this.context = context;
        PayConfig.getInstance().setInitialized(true);
    }
    return this;
}

/**
 * 设置支付返回监听器
 * @param callback
 * @return PaySdk
 */
public PaySdk setCallback(ResultCallback callback) {
    PayConfig.getInstance().setCallback(callback);
    return this;
}

/**
 * 开始支付；必须在init(Context context)之后调用
 * @param params   支付参数
 * @return void
 */
public void pay(String params) {
    if (params == null) {
        new MessageDialog(this.context).setMessage("请传入插件支付参数").setType(0)
                .build().show();
        return;
    }
    // payInProgress is set before validating and cleared here only on failure. While it is set, pay
    // does nothing.
    if (!PayConfig.getInstance().isPayInProgress()) {
        PayConfig.getInstance().setPayInProgress(true);
        PayStarter payStarter = new PayStarter();
        if (payStarter.validateAndPay(context, params)) {
            payStarter.startPayActivity();
        } else {
            PayConfig.getInstance().setPayInProgress(false);
        }
    }
}

/**
 * Stays null unless init received a non-null context.
 */
private Context context;
}
