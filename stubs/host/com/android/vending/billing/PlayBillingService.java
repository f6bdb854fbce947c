/* Stand-in for Google Play's in-app billing service (host only, Robolectric): answers as Play does for
 * a user who paid nothing. Only a test's own call puts an item on sale or records an owned purchase. */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayBillingService extends IInAppBillingService.Stub {

    private static final String PKG = "com.android.vending";
    private static Application sApp;
    private static PlayBillingService sService;

    private final Application mApp;
    private final Set<String> mOnSale = new HashSet<String>();
    private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>(); // token -> sku, json, signature

    private PlayBillingService(Application app) { mApp = app; }

    /** Makes this the device's store (bind intent resolves and binds to it); same instance per application. */
    public static synchronized PlayBillingService install(Application app) {
        if (app == sApp) return sService;
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(PKG);
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = PKG;
        ri.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, ri);
        sService = new PlayBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(PKG, ri.serviceInfo.name), sService);
        sApp = app;
        return sService;
    }

    public synchronized void putOnSale(String sku) { mOnSale.add(sku); }

    public synchronized void recordPurchase(String purchaseJson, String signature) throws Exception {
        JSONObject o = new JSONObject(purchaseJson);
        mOwned.put(o.getString("purchaseToken"), new String[] { o.getString("productId"), purchaseJson, signature });
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only the type is checked: API version and package name are ignored, whereas Play answers
        // 3 for an API version it does not support.
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        if (!mOnSale.contains(sku)) {
            b.putInt("RESPONSE_CODE", 4);
            return b;
        }
        b.putInt("RESPONSE_CODE", 0);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PKG).putExtra("sku", sku);
        // The buy intent names an action no activity answers here, unlike Play, whose intent opens
        // its purchase screen; results must be passed to onActivityResult by hand.
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApp, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    // One purchase per page, so that more than one owned purchase exercises the continuation token.
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        List<String[]> all = new ArrayList<String[]>(mOwned.values());
        ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
        if (from < all.size()) {
            String[] p = all.get(from);
            skus.add(p[0]);
            data.add(p[1]);
            sigs.add(p[2]);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
        if (from + 1 < all.size()) b.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(from + 1));
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? 0 : 8;
    }
}
