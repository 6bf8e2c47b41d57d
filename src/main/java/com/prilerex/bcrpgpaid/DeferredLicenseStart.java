/*
 * Lazily creates the activity's shared billing manager when run, passing it the context, the
 * activity's message sender and the key; later runs leave an existing manager untouched.
 */
package com.prilerex.bcrpgpaid;

import android.content.Context;

class DeferredLicenseStart implements Runnable {
	final UnityPlayerNativeActivity activity;

	private final Context context;
	private final String key;

	DeferredLicenseStart(final UnityPlayerNativeActivity appActivity, Context ctx, String publicKey) {
		activity = appActivity;

		context = ctx;
		key = publicKey;
	}

    public void run() {
		if(activity.billingManager == null) {
			activity.billingManager = new BillingManager();
			activity.billingManager.init(context,activity.mMsgSnd,key);
		}
    }
}
