/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory, which is not
 * served here. Only the member PayStarter calls (createWXAPI(Context, String)). The API it gives
 * answers as on a device without WeChat: isWXAppSupportAPI() is false.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }
        };
    }
}
