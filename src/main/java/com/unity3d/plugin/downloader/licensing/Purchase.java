/*
 * Parses the purchase JSON once, in the constructor. It keeps the fields it needs alongside the
 * raw JSON and signature, which stay as given so they can be verified or passed on.
 */
package com.unity3d.plugin.downloader.licensing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the billing service describes it: its purchase data (JSON) and the signature
 * over that data.
 */
public class Purchase {
    String itemType;
    String sku;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        originalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException, which BillingHelper turns into a bad-response
        // result.
        JSONObject o = new JSONObject(originalJson);
        // optString yields "" for a missing key, so an absent productId or developerPayload
        // becomes an empty string, never null.
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // The token comes from "token" and falls back to "purchaseToken":
        // {"productId":"gem","purchaseToken":"t1"} gives sku "gem" and token "t1".
        token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getToken() { return token; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
}
