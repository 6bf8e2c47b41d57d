/*
 * Receives the consume result for a purchase: on success it passes the purchase to
 * onPurchaseSuccess for reporting; on failure it only clears the pending purchase state and sends
 * no message to the game.
 */
package com.prilerex.bcrpgpaid;

class ConsumeListener implements com.unity3d.plugin.downloader.licensing.BillingHelper.OnConsumeFinishedListener {
	
	final BillingManager owner;
	
    ConsumeListener(BillingManager own) {
    	owner = own;
    }
    
	@Override
	public void onConsumeFinished(com.unity3d.plugin.downloader.licensing.Purchase purchase, com.unity3d.plugin.downloader.licensing.CheckError result) {
        if (result.isSuccess()) {
        	owner.onPurchaseSuccess(purchase);
        } else {
            owner.purchasing = false;
            owner.pendingPayload = null;
        }
	}
}
