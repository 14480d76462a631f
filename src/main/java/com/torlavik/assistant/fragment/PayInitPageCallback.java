/*
 * Loads the payOrder/init reply HTML into OrderDetailFragment's web view. After the first app
 * attempt, and when a check result is stored, it reposts the pay form and leaves loading to that
 * request; otherwise it hides loading. An empty reply changes nothing.
 */
package com.torlavik.assistant.fragment;

import android.text.TextUtils;

import com.torlavik.assistant.network.StringCallback;

class PayInitPageCallback extends StringCallback {
    final OrderDetailFragment fragment;

    PayInitPageCallback(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            fragment.webView.loadDataWithBaseURL("", result, "text/html", "utf-8", null);
                if (!fragment.firstAlipayAttempt && fragment.payOrderCheck != null)
                    fragment.submitPayOrder(fragment.payOrderCheck);
                else
                fragment.hideLoading();
        }
    }
}
