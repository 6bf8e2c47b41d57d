/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded into the view, and
 * true marks the request as handled here.
 */
package com.prilerex.bcrpgpaid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {
	final CWebViewActivity activity;
	WebViewUrlClient(final CWebViewActivity webActivity) {
		super();
		activity = webActivity;
	}

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
