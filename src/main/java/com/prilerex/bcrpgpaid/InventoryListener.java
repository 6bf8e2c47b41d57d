/*
 * Handles the SKU details query started by setSkuList. It sets inventoryDone even on failure, so
 * later SKU lists are no longer deferred; on success it replaces skuDetailsList and sends it as
 * SD.
 */
package com.prilerex.bcrpgpaid;

class InventoryListener implements com.unity3d.plugin.downloader.licensing.BillingHelper.QueryInventoryFinishedListener {
	
	final BillingManager owner;
	
    InventoryListener(BillingManager own) {
    	owner = own;
    }
	
	@Override
	public void onQueryInventoryFinished(com.unity3d.plugin.downloader.licensing.CheckError result, com.unity3d.plugin.downloader.licensing.Inventory inv) {

		owner.inventoryDone = true;
		
		if (result.isFailure()) {
			return;	
		}
		
		if (owner.skuDetailsList != null) {
			owner.skuDetailsList.clear();
		}
		owner.skuDetailsList = inv.getAllSkuDetails();
		owner.sendInventory();
	} 
}
