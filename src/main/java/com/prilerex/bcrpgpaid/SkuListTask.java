/*
 * Runnable that passes the SKU list JSON received by SD to billingManager.setSkuList, skipping it
 * when no manager is set.
 */
package com.prilerex.bcrpgpaid;

class SkuListTask implements Runnable {
	final UnityPlayerNativeActivity activity;
	private final String text;
	
	SkuListTask(UnityPlayerNativeActivity actv, String skuItem) {
		activity = actv;
		text = skuItem;
	}
	
    @Override
    public void run() {
        if (activity.billingManager != null) {
        	activity.billingManager.setSkuList(text);
        }
    }
}
