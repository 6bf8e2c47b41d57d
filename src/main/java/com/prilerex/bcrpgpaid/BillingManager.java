/*
 * Wraps BillingHelper to run in-app purchases and report them to the game as string messages
 * through UnityMessenger. init starts setup, and SetupListener sets setupDone; if queryInventory
 * was called before that, it then runs the owned-purchases query, whose listener consumes every
 * owned purchase and replays any SKU details request that setSkuList had deferred. A purchase goes
 * through purchase or subscribe, then PurchaseListener (payload check), consume, ConsumeListener,
 * onPurchaseSuccess and finally the SPD, SS and PC messages. The flags setupPending,
 * inventoryQueried, needsRestore and inventoryDone are shared with the listener classes and order
 * these queries whichever side arrives first.
 */
package com.prilerex.bcrpgpaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.unity3d.plugin.downloader.licensing.BillingHelper;
import com.unity3d.plugin.downloader.licensing.Purchase;
import com.unity3d.plugin.downloader.licensing.SkuDetails;
import com.unity3d.plugin.downloader.message.MessageBundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {

    public final String storeName = "googleinapppurchase";

    // The helper object
    BillingHelper helper = null;

    // Request code for the purchase flow
    static final int REQUEST_CODE = 10001;
    
    // Setup
    boolean setupDone = false;
    /**
     * Cast to Activity for purchase flows and runOnUiThread, so init must receive an Activity.
     */
    Context context = null;
    
    // Purchase
    String pendingPayload = null;
    String pendingSku = null;
    /**
     * purchasing and pendingPayload gate new purchases; every result path in the listeners clears
     * pendingPayload and purchasing.
     */
    boolean purchasing = false;
    
    // SKUs whose details are queried
    List<String> skuList = null;
    
    // Whether to query the inventory once setup completes
    boolean setupPending = false;
    /**
     * inventoryQueried turns true once the owned-purchases query answers, even on failure;
     * needsRestore marks a SKU list that arrived before then; inventoryDone turns true once the
     * SKU details query answers.
     */
    boolean inventoryQueried = false;
    boolean needsRestore = false;
    boolean inventoryDone = false;
    List<SkuDetails> skuDetailsList = null;
    
	BillingHelper.QueryInventoryFinishedListener purchasedItemsListener = new PurchasedItemsListener(this);	
	
    BillingHelper.OnPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
    
    BillingHelper.OnConsumeFinishedListener consumeListener = new ConsumeListener(this);
    
    UnityMessenger unityMessenger = null;
    
    void showError(String msg) {
    	showDialog("Error: " + msg);
    }

    // We're being destroyed. It's important to dispose of the helper here
    public void dispose() {
        if (helper != null) helper.dispose();
        helper = null;
    }

    /**
     * Context and messenger are stored before setup starts because the listeners created by setup
     * read them.
     */
    public void init(Context context, UnityMessenger unityMessenger, String base64EncodedPublicKey)
    {
    	this.context = context;
    	
    	this.unityMessenger = unityMessenger;
    	
    	// Computes the signature CRC; the result is not used here
    	SignatureChecker checker = new SignatureChecker();
    	checker.getSignatureCrc(context);
    	
        helper = new BillingHelper(context, base64EncodedPublicKey);
        helper.enableDebugLogging(true);
        // Start setup; SetupListener receives the result.
        helper.startSetup(new SetupListener(this));    	
    }
    
    /**
     * AlertDialog needs an Activity context and the UI thread, so this must be called from there.
     */
    void showDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        builder.setNeutralButton("OK", null);

        // Create the dialog
        AlertDialog alert = builder.create();
        alert.show();    	
    }

    public boolean isSubscriptionSupported() {
    	// False until SetupListener reports success, and after dispose has cleared the helper.
    	if (!setupDone) return false;
    	if (helper == null) return false;
    	
        return helper.subscriptionsSupported();
    }

    /**
     * Returns false once disposed, so the activity passes the result on to its default handling.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
    	if (helper == null) return false;
        return helper.handleActivityResult(requestCode, resultCode, data);    	
    }

    // Verifies the developer payload of a purchase.
    boolean matchesPending(Purchase purchase) {
        // A null payload on either side counts as a mismatch, so a purchase without a payload is
        // always rejected; otherwise the match must be exact.
        String purchasePayload = purchase.getDeveloperPayload();
        
        if (purchasePayload == null) 
         	return false;
        
         if (pendingPayload == null) 
         	return false;
        
        boolean bRet = purchasePayload.equals(pendingPayload);
        return bRet;
    }

    public boolean purchase(String sku, String payload) {
    	// A null sku or payload throws at toString inside the try, so the call returns false and
    	// no flow starts.
    	if (!setupDone || purchasing) return false;
    
    	try {
	    	pendingPayload = payload.toString();
	    	pendingSku = sku.toString();
	        // The result returns through onActivityResult with REQUEST_CODE and is then passed to
	        // purchaseListener.
	        helper.launchPurchaseFlow((Activity)context, sku, REQUEST_CODE, purchaseListener, payload);
	        
	    	return true;
    	} catch (Exception e) {
	    }		
    	return false;
    }
    
    public boolean subscribe(String sku, String payload) {
    	if (!setupDone || purchasing) return false;
    	try {
	    	pendingPayload = payload.toString();
	    	pendingSku = sku.toString();
	        // Same as purchase, but passes the "subs" item type.
	        helper.launchPurchaseFlow((Activity)context, sku, "subs", REQUEST_CODE, purchaseListener, payload);
	    	return true;
    	} catch (Exception e) {
	    }		
    	return false;
    }
    
    public void queryInventory() {

    	// Before setup succeeds, the request is only remembered in setupPending, and SetupListener
    	// replays it on success.
    	if (!setupDone) {
    		setupPending = true;
    		return;
    	}
    	if (helper != null) {
    		setupPending = false;
	        helper.queryInventoryAsync(purchasedItemsListener);    		
    	} else {
    		setupPending = true;
    	}
    }

	BillingHelper.QueryInventoryFinishedListener skuDetailsListener = new SkuDetailsListener(this);
	
	BillingHelper.QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);	    
    
    /**
     * Any exception from the helper, for example after dispose has set it to null, is swallowed,
     * and no consume result is reported.
     */
    public void consume(Purchase purchase) {
        try {
			helper.consumeAsync(purchase, consumeListener);
        } catch (Exception ex) {
        	
        }
    }

    // Consumes the owned purchase of this SKU, if there is one; SkuConsumeListener reports it as consume(Purchase) does.
    public void consume(String sku) {
    	if (setupDone && helper != null) {
    		helper.queryInventoryAsync(new SkuConsumeListener(this, sku));
    	}
    }    
    
    String purchaseReport = null;
    String signature = null;
    String purchaseData = null;

    void onPurchaseSuccess(Purchase purchase) {
    	
        try {
        	// For sku gem1, token t1 and payload p1 the report reads "rs  ic gem1 tk t1 pl p1",
        	// with two spaces after rs because each part starts with a space.
        	purchaseReport = "rs ";
        	purchaseReport = purchaseReport + " ic " + purchase.getSku();
        	purchaseReport = purchaseReport + " tk " + purchase.getToken();
        	purchaseReport = purchaseReport + " pl " + purchase.getDeveloperPayload();
        
            purchaseData = purchase.getOriginalJson();
            signature = purchase.getSignature();
            reportPurchaseState();
            
        } catch (Exception e1) {
        	purchasing = false;
            pendingPayload = null;
        }    	
    }
    
    /**
     * Clears the purchase state even when no messenger is set, then sends the raw JSON as SPD, the
     * signature as SS and the report as PC, in that order.
     */
    void reportPurchaseState() {
        purchasing = false;
        pendingPayload = null;
    	if (unityMessenger != null) {
            unityMessenger.sendMessage("AndroidManager", "SPD", purchaseData);
            unityMessenger.sendMessage("AndroidManager", "SS", signature);     
            unityMessenger.sendMessage("AndroidManager", "PC", purchaseReport);	    		
    	}    	    	
    }
    
    /**
     * Builds the report from the current pendingSku and pendingPayload, so callers must call it
     * before clearing them; sku gem1, payload p1 and error E give rf  ic gem1 pl p1 errmsg "E".
     * The message is posted to the UI thread.
     */
    void reportError(String strErr) {
        try {
	        String str = "rf ";
	        if (pendingSku != null) {
		        str = str + " ic " + pendingSku;  	        	
	        }
	        
	        if (pendingPayload != null) {
	        	str = str + " pl " + pendingPayload;  	        	
	        }

	        if (strErr != null) {
	        	str = str + " errmsg " + "\"" + strErr + "\"";
	        }
	        
			Activity activity = (Activity)context;
			activity.runOnUiThread(new ReportPcTask(this, str));	        
        } catch (Exception e) {
        	
        }
    }
    
    /**
     * Packs cnt plus whatever each SkuDetails adds under its index into one JSON string and posts
     * it as SD on the UI thread. The list is then cleared and dropped, so a second call sends
     * nothing until InventoryListener stores a new list; with no list, nothing is sent.
     */
    public void sendInventory() {
    	
    	MessageBundle jsonBuilder = new MessageBundle();
    	
    	if (skuDetailsList != null) {
    		
    		jsonBuilder.put("cnt", String.valueOf(skuDetailsList.size()));
    		
        	for (int nIndex = 0; nIndex < skuDetailsList.size(); nIndex++) {
        		
	    		SkuDetails item = skuDetailsList.get(nIndex);
	    	
	    		item.putDetails(jsonBuilder, nIndex);
        	}
        	
        	String data = jsonBuilder.toJson();
        	
        	skuDetailsList.clear();
        	skuDetailsList = null;
    		
    		Activity activity = (Activity)context;
    		activity.runOnUiThread(new ReportSdTask(this, data));	   
    				    		
    	} else {
    		jsonBuilder.put("cnt", String.valueOf(0));
    	}    	
    }    
    
    /**
     * Expects JSON such as {"cnt":2,"sku0":"a","sku1":"b"}, which gives [a, b]; a missing key adds
     * an empty string. Null data keeps the previous list, which PurchasedItemsListener uses to
     * replay a deferred request. Bad JSON leaves the list cleared and returns without querying.
     */
    public void setSkuList(String data) {
    	if (data != null) {
    		if (skuList == null) {
	    		skuList = new ArrayList<String>();    			
    		} else {
    			skuList.clear();
    		}
	        try {
	            JSONObject json = new JSONObject(data);
	            int nCnt = json.optInt("cnt");
	            for (int nIndex = 0; nIndex < nCnt; nIndex++) {
	            	skuList.add(json.optString(String.format("sku%d", nIndex)));
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	            return;
	        }
    	}
    	// Until the owned purchases have been queried, the details query is deferred through
    	// needsRestore, unless a details query has already answered.
    	if (inventoryQueried) {
    		needsRestore = false;
    		if (skuList != null) {
    			// An empty list skips the query entirely.
    			if (skuList.size() >= 1) {
    				if (helper != null) {
    					helper.queryInventoryAsync(true, skuList, inventoryListener);
    				}
    			}		
    		}    		
    	} else {
    		if (!inventoryDone) {
    			needsRestore = true;
    		}
    	}
    }
}
