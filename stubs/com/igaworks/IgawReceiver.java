/*
 * Stand-in for the IGAWorks SDK's install-referrer receiver: logs the referrer it gets.
 */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("IGAW", "referrer " + intent.getStringExtra("referrer"));
	}
}
