package com.prilerex.bcrpgpaid;

class PurchaseTask implements Runnable {
	private final String first;
	private final String second;
	final UnityPlayerNativeActivity activity;
	
	PurchaseTask(UnityPlayerNativeActivity actv, String sku, String pay) {
		activity = actv;
		first = sku;
		second = pay;
	}
	
    @Override
    public void run() {
    	activity.billingManager.purchase(first, second);
    }
}
