/*
 * Click handler that finishes the web view activity's m_This reference, skipping the call when it
 * is null.
 */
package com.prilerex.bcrpgpaid;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {
	final CWebViewActivity activity;
	WebViewCloseListener(final CWebViewActivity webActivity) {
		activity = webActivity;
	}

    public void onClick(final View view) {
    	if (activity.m_This!=null) {
    		activity.m_This.finish();
    	}
    }
}
