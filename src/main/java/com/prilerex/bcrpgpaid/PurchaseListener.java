package com.prilerex.bcrpgpaid;

class PurchaseListener implements com.unity3d.plugin.downloader.ae.w {
    final BillingManager owner;

    PurchaseListener(BillingManager own) {
    	owner = own;
    }
    
    @Override
    public void a(com.unity3d.plugin.downloader.ae.ab result, com.unity3d.plugin.downloader.ae.ad purchase)
    {
        if (result.d()) {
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
