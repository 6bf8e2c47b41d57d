package com.prilerex.bcrpgpaid;

class InventoryListener implements com.unity3d.plugin.downloader.ae.y {
	
	final BillingManager owner;
	
    InventoryListener(BillingManager own) {
    	owner = own;
    }
	
	@Override
	public void a(com.unity3d.plugin.downloader.ae.ab result, com.unity3d.plugin.downloader.ae.ac inv) {

		owner.inventoryDone = true;
		
		if (result.d()) {
			return;	
		}
		
		if (owner.purchasedItems != null) {
			owner.purchasedItems.clear();
		}
		owner.purchasedItems = inv.c();
		owner.sendInventory();
	} 
}
