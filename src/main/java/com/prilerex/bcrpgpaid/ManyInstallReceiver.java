/*
 * Install referrer receiver that passes each broadcast first to IgawReceiver and then to the
 * Tapjoy InstallReferrerReceiver base, so both libraries see the same intent.
 */
package com.prilerex.bcrpgpaid;

import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawReceiver;
import com.tapjoy.InstallReferrerReceiver;

public class ManyInstallReceiver extends InstallReferrerReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        IgawReceiver receiver = new IgawReceiver();
        receiver.onReceive(context, intent);   
        
        // Tapjoy 인스톨 캠페인 측정
        super.onReceive(context, intent);
    }
}
