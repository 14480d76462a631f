package com.torlavik.assistant.fragment;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torlavik.assistant.util.CommonUtils;

/**
 * Converts the page's reply to getBarCode into bytes for QrCodeDecodeTask, as BarCodeHandler does
 * for PayWebFragment.
 */
class QrImageBase64Listener implements CallBackFunction {

    final OrderDetailFragment fragment;

    QrImageBase64Listener(OrderDetailFragment fragment) {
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
