/*
 * Checks the result of a purchase flow. A failure, or a purchase whose payload differs from
 * pendingPayload, is reported as rf and ends the purchase; a matching purchase goes on to be
 * consumed.
 */
package com.prilerex.bcrpgpaid;

class PurchaseListener implements com.unity3d.plugin.downloader.licensing.BillingHelper.OnPurchaseFinishedListener {
    final BillingManager owner;

    PurchaseListener(BillingManager own) {
    	owner = own;
    }
    
    @Override
    public void onPurchaseFinished(com.unity3d.plugin.downloader.licensing.CheckError result, com.unity3d.plugin.downloader.licensing.Purchase purchase)
    {
        if (result.isFailure()) {
        	// reportError reads pendingPayload, so it must run before that field is cleared.
        	owner.reportError(result.toString());
            owner.purchasing = false;
            owner.pendingPayload = null;
            return;
        }

        if (owner.matchesPending(purchase) == false) {
        	owner.reportError(result.toString());
            owner.purchasing = false;
            owner.pendingPayload = null;
            return;
        }

        // consume the purchase immediately
    	owner.consume(purchase);
    }
    
}
