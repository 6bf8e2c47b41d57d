package com.prilerex.bcrpgpaid;

class ConsumeListener implements com.unity3d.plugin.downloader.ae.u {
	
	final BillingManager owner;
	
    ConsumeListener(BillingManager own) {
    	owner = own;
    }
    
	@Override
	public void a(com.unity3d.plugin.downloader.ae.ad purchase, com.unity3d.plugin.downloader.ae.ab result) {
        if (result.c()) {
        	owner.onPurchaseSuccess(purchase);
        } else {
            owner.purchasing = false;
            owner.pendingPayload = null;
        }
	}
}
