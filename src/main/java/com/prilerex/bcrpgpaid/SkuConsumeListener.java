/*
 * Handles the result of an inventory query for one SKU, the one given at construction. When the
 * query succeeded and the inventory holds a purchase of that SKU, it passes the purchase to the
 * owner's consume.
 */
package com.prilerex.bcrpgpaid;

import com.unity3d.plugin.downloader.licensing.BillingHelper;
import com.unity3d.plugin.downloader.licensing.CheckError;
import com.unity3d.plugin.downloader.licensing.Inventory;
import com.unity3d.plugin.downloader.licensing.Purchase;

class SkuConsumeListener implements BillingHelper.QueryInventoryFinishedListener {
	
	final BillingManager owner;
	private final String sku;
	
	SkuConsumeListener(BillingManager own, String skuItem) {
		owner = own;
		sku = skuItem;
	}
	
	@Override
	public void onQueryInventoryFinished(CheckError result, Inventory inv) {
		// A failed query is dropped, and nothing reaches the owner.
		if (result.isFailure()) return;
		
		Purchase purchase = inv.getPurchase(sku);
		if (purchase != null) {
			owner.consume(purchase);
		}
	}
}
