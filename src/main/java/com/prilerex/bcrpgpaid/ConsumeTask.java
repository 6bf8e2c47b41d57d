/*
 * Runnable that consumes one SKU through the activity's billingManager; TRC posts it to the UI
 * thread.
 */
package com.prilerex.bcrpgpaid;

class ConsumeTask implements Runnable {
	private final String sku;
	final UnityPlayerNativeActivity activity;
	
	ConsumeTask(UnityPlayerNativeActivity actv, String skuItem) {
		activity = actv;
		sku = skuItem;
	}
	
    @Override
    public void run() {
    	activity.billingManager.consume(sku);
    }
}
