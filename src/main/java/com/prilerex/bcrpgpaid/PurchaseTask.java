/*
 * Runnable that starts a purchase of one SKU with its payload through billingManager; TRP posts it
 * to the UI thread, and the boolean result is dropped.
 */
package com.prilerex.bcrpgpaid;

class PurchaseTask implements Runnable {
	private final String sku;
	private final String payload;
	final UnityPlayerNativeActivity activity;
	
	PurchaseTask(UnityPlayerNativeActivity actv, String skuItem, String pay) {
		activity = actv;
		sku = skuItem;
		payload = pay;
	}
	
    @Override
    public void run() {
    	activity.billingManager.purchase(sku, payload);
    }
}
