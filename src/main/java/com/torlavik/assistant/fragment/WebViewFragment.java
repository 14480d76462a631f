/*
 * Shows either a web page or an HTML string passed in the arguments, under an optional title.
 * KEY_DATA holds the content and KEY_TITLE the title. onViewCreated stores the title and onResume,
 * which runs after it, applies it to the action bar.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.torlavik.assistant.R;

public class WebViewFragment extends BaseFragment {
    public static final String KEY_DATA = "key_data";
    public static final String KEY_TITLE = "key_title";
    private String passedTitle;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_webview, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // Replaces the saved-state parameter with the arguments. Both keys default to empty
        // strings when they are missing.
        bundle = getArguments();
        this.passedTitle = bundle.getString(KEY_TITLE, "");
        String string = bundle.getString(KEY_DATA, "");
        // The data is either a URL to load or raw HTML
        if (URLUtil.isValidUrl(string)) {
            webView.loadUrl(string);
        } else {
            // Loads non-URL content as HTML decoded as UTF-8, with no history URL.
            webView.loadDataWithBaseURL("", string, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips empty titles, leaving whatever title the action bar already shows.
        if (!TextUtils.isEmpty(this.passedTitle)) {
            setTitle(this.passedTitle);
        }
    }
}
