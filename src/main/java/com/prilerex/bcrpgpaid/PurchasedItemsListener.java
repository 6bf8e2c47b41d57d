/*
 * Handles the owned-purchases query. It marks inventoryQueried first, even on failure, then
 * consumes every owned purchase, and each one is reported like a new purchase. A SKU list that
 * arrived earlier (needsRestore) is replayed by setSkuList(null), which reuses the stored list.
 */
package com.prilerex.bcrpgpaid;

import java.util.List;

class PurchasedItemsListener implements com.unity3d.plugin.downloader.licensing.BillingHelper.QueryInventoryFinishedListener {
	
	final BillingManager owner;
	
	PurchasedItemsListener(BillingManager own) {
		owner = own;
	}
	
	@Override
	public void onQueryInventoryFinished(com.unity3d.plugin.downloader.licensing.CheckError result, com.unity3d.plugin.downloader.licensing.Inventory inv) {

		owner.inventoryQueried = true;
		
		if (result.isFailure()) return;
		
		 List<com.unity3d.plugin.downloader.licensing.Purchase> plist = inv.getAllPurchases();
		 if (plist != null) {
			 for (int nIndex = 0; nIndex < plist.size(); nIndex++) {
				 owner.consume(plist.get(nIndex));
			 }
		 }
		 if (owner.needsRestore) {
			 owner.needsRestore = false;
			 owner.setSkuList(null);
		 }	
	} 
}
