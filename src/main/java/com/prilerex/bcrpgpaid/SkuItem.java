/*
 * Plain holder of an index, a sku and a title, tied to an owning SkuStore.
 */
package com.prilerex.bcrpgpaid;

public class SkuItem {
    public SkuItem(SkuStore master) {
        owner = master;
        index = 0;
        sku = null;
        title = null;
    }

    final SkuStore owner;

    public int index;
    public String sku;
    public String title;	
}
