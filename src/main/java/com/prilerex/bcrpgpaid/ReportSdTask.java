/*
 * Runnable that sends the SKU details JSON as SD to AndroidManager on the thread it is posted to,
 * and skips it when no messenger is set.
 */
package com.prilerex.bcrpgpaid;

class ReportSdTask implements Runnable {
	private final String json;
	final BillingManager owner;
	
	ReportSdTask(BillingManager billingManager, String text) {
		owner = billingManager;
		json = text;
    }	
	
    @Override
    public void run() {
    	if (owner.unityMessenger != null) {
            owner.unityMessenger.sendMessage("AndroidManager", "SD", json);	    		
    	}    	    	
    }
}
