/*
 * Opens the web view activity on the URL the activity holds at the moment run executes, passing it
 * under the "URL" extra key.
 */
package com.prilerex.bcrpgpaid;

import android.content.Intent;
import android.os.Bundle;

class LaunchWebViewRunnable implements Runnable {
	final UnityPlayerNativeActivity activity;
	LaunchWebViewRunnable(final UnityPlayerNativeActivity activityObject) {
		activity = activityObject;
	}

    public void run() {
        final Intent intent = new Intent(activity.m_This,CWebViewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("URL",activity.m_strURL);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
