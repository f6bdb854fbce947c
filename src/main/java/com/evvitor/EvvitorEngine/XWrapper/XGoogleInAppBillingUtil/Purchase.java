/*
 * Parses one purchase JSON string into its sku, developer payload and token. A missing productId
 * or purchaseToken throws JSONException, while a missing developerPayload becomes an empty string.
 */
package com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it in its purchase JSON.
 */
public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String _json) throws JSONException {
        JSONObject o = new JSONObject(_json);
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
}
