/*
 * Parses one product's JSON text into string fields and keeps the raw text for toString. Missing
 * keys become empty strings through optString. Text that is not a JSON object makes the
 * constructor throw JSONException. The one-argument constructor records the item type as "inapp".
 */
package com.unity3d.plugin.downloader.licensing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String originalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonSkuDetails;
        JSONObject o = new JSONObject(originalJson);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() { return productId; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

	/**
	 * Writes id, price and title under keys numbered by purchaseNumber; for 2 the keys are sk2,
	 * pr2 and tt2, so distinct numbers keep several products apart in one bundle.
	 */
	public void putDetails(com.unity3d.plugin.downloader.message.MessageBundle outBundle, int purchaseNumber)
	{
		outBundle.put(String.format("sk%d",purchaseNumber),productId);
		outBundle.put(String.format("pr%d",purchaseNumber),price);
		outBundle.put(String.format("tt%d",purchaseNumber),title);
	}

    @Override
    public String toString() {
        return "SkuDetails:" + originalJson;
    }
}
