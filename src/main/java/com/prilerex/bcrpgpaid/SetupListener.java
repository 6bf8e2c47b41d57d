package com.prilerex.bcrpgpaid;

class SetupListener implements com.unity3d.plugin.downloader.ae.x {
	final BillingManager owner;
	
	SetupListener(BillingManager own) {
		this.owner = own;
	}
	
	// Called when the billing setup finishes
    @Override
    public void a(com.unity3d.plugin.downloader.ae.ab result) {
        if (!result.c()) {
            owner.setupDone = false;
        } else {
        	owner.setupDone = true;
        	if (owner.setupPending) {
        		owner.setupPending = false;
        		if (owner.helper != null) {
        			owner.helper.a(owner.purchasedItemsListener);    		        		
        		}
        	}
        }
    }
}
