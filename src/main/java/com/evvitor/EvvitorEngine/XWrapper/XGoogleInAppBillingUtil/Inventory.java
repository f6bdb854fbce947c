/*
 * Maps sku to purchase as queryInventory adds them. A second purchase with the same sku replaces
 * the first, and an unknown sku gives false or null.
 */
package com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases by sku, as of one inventory query.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void add(Purchase _purchase) { mPurchases.put(_purchase.getSku(), _purchase); }

    public boolean hasPurchase(String _sku) { return mPurchases.containsKey(_sku); }
    public Purchase getPurchase(String _sku) { return mPurchases.get(_sku); }
}
