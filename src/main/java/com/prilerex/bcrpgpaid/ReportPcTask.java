/*
 * Runnable that sends a finished report string as PC to AndroidManager on the thread it is posted
 * to, and skips it when no messenger is set.
 */
package com.prilerex.bcrpgpaid;

class ReportPcTask implements Runnable {
	private final String message;
	final BillingManager owner;
	
	ReportPcTask(BillingManager billingManager, String text) {
		owner = billingManager;
		message = text;
    }	
	
    @Override
    public void run() {
    	if (owner.unityMessenger != null) {
            owner.unityMessenger.sendMessage("AndroidManager", "PC", message);	    		
    	}    	    	
    }
}
