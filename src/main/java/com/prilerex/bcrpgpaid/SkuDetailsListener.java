package com.prilerex.bcrpgpaid;

import com.unity3d.plugin.downloader.licensing.af;

class SkuDetailsListener implements com.unity3d.plugin.downloader.ae.y {	
	
	final BillingManager owner;
	
	SkuDetailsListener(BillingManager own) {
		owner = own;
	}
	
	@Override
	public void a(com.unity3d.plugin.downloader.ae.ab result, com.unity3d.plugin.downloader.ae.ac inv) {

		owner.purchasing = false;
    	owner.pendingPayload = null;
		
		if (result.d()) {
			return;	
		}

		af item = inv.a(owner.pendingSku);
		if (item != null) {
        	owner.debugLog = owner.debugLog + " price " + item.c();
        	owner.reportPurchaseState();			
		}
	} 
}
