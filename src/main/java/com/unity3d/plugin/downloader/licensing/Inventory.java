/*
 * Holds two maps keyed by product id, one for product details and one for purchases. Package code
 * fills them through addSkuDetails and addPurchase, where a later entry with the same key replaces
 * the earlier one. Public callers query, list or remove entries. Each list-returning method builds
 * a new list per call, so editing that list leaves the maps unchanged.
 */
package com.unity3d.plugin.downloader.licensing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() {}

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    public List<SkuDetails> getAllSkuDetails() {
        return null == skuDetailsMap ? null : new ArrayList<SkuDetails>(skuDetailsMap.values());
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * Removing an SKU that is not present leaves the map unchanged.
     */
    public void removePurchase(String sku) {
        if (purchaseMap.containsKey(sku)) {
            purchaseMap.remove(sku);
        }
    }

    /**
     * The result follows HashMap iteration order, which is not fixed.
     */
    public List<String> getSkusByType(String type) {
        List<String> result = new ArrayList<String>();

        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(type)) {
                result.add(p.getSku());
            }
        }

        return result;
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    public List<String> getPurchasedSkus() {
        return new ArrayList<String>(purchaseMap.keySet());
    }
}
