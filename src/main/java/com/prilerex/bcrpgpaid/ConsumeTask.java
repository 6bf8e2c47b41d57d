package com.prilerex.bcrpgpaid;

class ConsumeTask implements Runnable {
	private final String text;
	final UnityPlayerNativeActivity activity;
	
	ConsumeTask(UnityPlayerNativeActivity actv, String skuItem) {
		activity = actv;
		text = skuItem;
	}
	
    @Override
    public void run() {
    	activity.billingManager.consume(text);
    }
}
