/*
 * Receives the base64 bar-code image from the page's "getBarCode" bridge handler and passes the
 * decoded bytes to PayWebFragment.decodeQrCode. If decoding throws, an empty array is passed
 * instead.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.util.CommonUtils;

class BarCodeHandler implements com.github.lzyzsd.jsbridge.CallBackFunction {

    final PayWebFragment fragment;

    BarCodeHandler(PayWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallBack(String data) {
        byte[] encodData = new byte[0];
        try {
            encodData = CommonUtils.decodeBase64(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.decodeQrCode(encodData);
    }
}
