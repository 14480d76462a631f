package com.torlavik.assistant.fragment;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * PayPageClient's checks for OrderDetailFragment, whose only posted pay form is the app's: the
 * epay page submits the Alipay form, the cashier page fetches the bar code, and an intent URL is
 * handed on to be opened.
 */
class PayPageWebViewClient extends BridgeWebViewClient {

    final OrderDetailFragment fragment;

    PayPageWebViewClient(OrderDetailFragment fragment, BridgeWebView webView) {
        super(webView);
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.equals("https://epay.12306.cn/pay/pages"))
            view.loadUrl("javascript:formsubmit('33000010');");
        if (url.startsWith("https://mrexcashier.alipay.com/index.htm")) {
            fragment.fetchBarCode();
        }
        if (url.startsWith("intent")) {
            fragment.openAlipayIntent(url);
        }
    }
}
