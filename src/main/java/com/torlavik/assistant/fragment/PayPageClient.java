/*
 * Reacts to finished page loads in PayWebFragment's web view. The payment pages address submits
 * the bank choice for payIndex, the cashier page fetches its bar code, and an intent URL goes to
 * openAlipayIntent. The three checks are independent, and BridgeWebViewClient's own handling runs
 * first.
 */
package com.torlavik.assistant.fragment;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

class PayPageClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

    final PayWebFragment fragment;

    PayPageClient(PayWebFragment fragment, BridgeWebView webView) {
        super(webView);
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.equals("https://epay.12306.cn/pay/pages"))
            fragment.submitBankForm(fragment.payIndex);
        if (url.startsWith("https://mrexcashier.alipay.com/index.htm")) {
            fragment.fetchBarCode();
        }
        if (url.startsWith("intent")) {
            fragment.openAlipayIntent(url);
        }
    }
}
