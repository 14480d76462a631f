/*
 * Opens the terms page by reading "data/clause.html" from the assets as one string and passing it,
 * with the clause title, to WebViewFragment in a new WebViewActivity. Unless that text is a valid
 * URL, WebViewFragment renders it as inline HTML.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.view.View;

import com.torlavik.assistant.R;
import com.torlavik.assistant.WebViewActivity;
import com.torlavik.assistant.util.CommonUtils;

class ClauseClickListener implements View.OnClickListener {
    final AccountPhoneFragment fragment;

    ClauseClickListener(AccountPhoneFragment accountPhoneFragment) {
        this.fragment = accountPhoneFragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.KEY_TITLE, this.fragment.getString(R.string.clause_title));
        bundle.putString(WebViewFragment.KEY_DATA, CommonUtils.readAssetAsString(this.fragment.getContext(), "data/clause.html"));
        WebViewActivity.launch(this.fragment.getContext(), WebViewActivity.class, WebViewFragment.class, bundle);
    }
}
