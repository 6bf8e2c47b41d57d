/*
 * Stand-in for Google Play's in-app billing service (version 3), for tests and tries. Billing is
 * supported for "inapp" and "subs"; products and their details exist only as its caller adds them;
 * nothing is owned at first. A buy intent's answer travels in its extras, which the purchase screen
 * hands back as its result: "canceled" (RESPONSE_CODE 1), unless a test's own call has set that SKU
 * to be paid with a private key; then it carries purchase data signed with that key, and the
 * purchase is owned until consumed.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, PrivateKey> paid = new HashMap<String, PrivateKey>();
	// purchase token -> item type, SKU, purchase data, signature
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private int buyIntents = 0;

	public BillingServiceStandIn(Context context) {
		this.context = context;
	}

	public synchronized void addProduct(String sku, String type, String price, String title) throws Exception {
		products.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price).put("title", title));
	}

	public synchronized void setPaid(String sku, PrivateKey key) {
		paid.put(sku, key);
	}

	/**
	 * apiVersion is ignored here; Play answers BILLING_UNAVAILABLE for API versions it does not
	 * support.
	 */
	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) || "subs".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			JSONObject product = products.get(sku);
			if (product != null && type.equals(product.optString("type"))) {
				details.add(product.toString());
			}
		}
		Bundle bundle = response(OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		// An SKU that is owned and not yet consumed is sold again here, where Play answers
		// ITEM_ALREADY_OWNED (7).
		if (!products.containsKey(sku)) {
			return response(ITEM_UNAVAILABLE);
		}
		buyIntents++;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		screen.putExtra("RESPONSE_CODE", USER_CANCELED);
		PrivateKey key = paid.get(sku);
		if (key != null) {
			try {
				String token = packageName + "." + sku + "." + buyIntents;
				String data = new JSONObject().put("orderId", "order." + buyIntents).put("packageName", packageName)
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(key);
				signer.update(data.getBytes(StandardCharsets.UTF_8));
				String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
				owned.put(token, new String[] { type, sku, data, signature });
				screen.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
			} catch (Exception e) {
				throw new RemoteException(e.toString());
			}
		}
		Bundle bundle = response(OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, buyIntents, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/**
	 * continuationToken is ignored and all owned items come back in one Bundle with no
	 * INAPP_CONTINUATION_TOKEN, where Play splits long lists across pages.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			if (purchase[0].equals(type)) {
				skus.add(purchase[1]);
				data.add(purchase[2]);
				signatures.add(purchase[3]);
			}
		}
		Bundle bundle = response(OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
