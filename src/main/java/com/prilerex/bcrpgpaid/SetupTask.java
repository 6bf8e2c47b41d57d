/*
 * Runnable that asks billingManager for the owned-purchases query and does nothing when no manager
 * is set; QI posts it.
 */
package com.prilerex.bcrpgpaid;

class SetupTask implements Runnable {
	final UnityPlayerNativeActivity activity;
	
	SetupTask(UnityPlayerNativeActivity actv) {
		activity = actv;
	}
	
    @Override
    public void run() {
        if (activity.billingManager != null) {
        	activity.billingManager.queryInventory();
        }
    }
}
