/*
 * Receives the billing setup result. Failure leaves setupDone false, so purchases stay refused and
 * queries stay deferred; success sets it and runs the owned-purchases query if queryInventory
 * asked for one before setup finished.
 */
package com.prilerex.bcrpgpaid;

class SetupListener implements com.unity3d.plugin.downloader.licensing.BillingHelper.OnSetupFinishedListener {
	final BillingManager owner;
	
	SetupListener(BillingManager own) {
		this.owner = own;
	}
	
	// Called when the billing setup finishes
    @Override
    public void onSetupFinished(com.unity3d.plugin.downloader.licensing.CheckError result) {
        if (!result.isSuccess()) {
            owner.setupDone = false;
        } else {
        	owner.setupDone = true;
        	if (owner.setupPending) {
        		owner.setupPending = false;
        		if (owner.helper != null) {
        			owner.helper.queryInventoryAsync(owner.purchasedItemsListener);    		        		
        		}
        	}
        }
    }
}
