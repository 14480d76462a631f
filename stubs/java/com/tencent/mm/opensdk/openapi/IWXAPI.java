/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI, which is not served
 * here. Only the member PayStarter calls (isWXAppSupportAPI).
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean isWXAppSupportAPI();
}
