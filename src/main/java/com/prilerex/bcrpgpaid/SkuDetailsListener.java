/*
 * Handles an inventory query by ending the pending purchase first. On success it appends the price
 * of pendingSku to purchaseReport and sends the purchase messages again through
 * reportPurchaseState; if that SKU has no details, nothing is sent.
 */
package com.prilerex.bcrpgpaid;

import com.unity3d.plugin.downloader.licensing.SkuDetails;

class SkuDetailsListener implements com.unity3d.plugin.downloader.licensing.BillingHelper.QueryInventoryFinishedListener {	
	
	final BillingManager owner;
	
	SkuDetailsListener(BillingManager own) {
		owner = own;
	}
	
	@Override
	public void onQueryInventoryFinished(com.unity3d.plugin.downloader.licensing.CheckError result, com.unity3d.plugin.downloader.licensing.Inventory inv) {

		owner.purchasing = false;
    	owner.pendingPayload = null;
		
		if (result.isFailure()) {
			return;	
		}

		SkuDetails item = inv.getSkuDetails(owner.pendingSku);
		if (item != null) {
        	owner.purchaseReport = owner.purchaseReport + " price " + item.getPrice();
        	owner.reportPurchaseState();			
		}
	} 
}
