package com.prilerex.bcrpgpaid;

import java.util.List;

class PurchasedItemsListener implements com.unity3d.plugin.downloader.ae.y {
	
	final BillingManager owner;
	
	PurchasedItemsListener(BillingManager own) {
		owner = own;
	}
	
	@Override
	public void a(com.unity3d.plugin.downloader.ae.ab result, com.unity3d.plugin.downloader.ae.ac inv) {

		owner.inventoryQueried = true;
		
		if (result.d()) return;
		
		 List<com.unity3d.plugin.downloader.ae.ad> plist = inv.b();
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
