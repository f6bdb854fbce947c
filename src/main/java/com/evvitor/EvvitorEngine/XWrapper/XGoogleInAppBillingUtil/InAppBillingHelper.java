/*
 * Binds to the Play billing service and checks "inapp" support, then starts purchases, receives
 * their results, lists owned purchases and consumes them. startSetup must connect before the other
 * calls, because each one reads mService, which onServiceConnected sets and dispose clears. A
 * purchase takes two steps: launchPurchaseFlow stores a request code and a listener, and
 * handleActivityResult, fed from the activity's results, matches on them and reports the outcome
 * once. Purchase data from results and from inventory pages counts only when verify accepts its
 * signature under the key given to the constructor.
 */
package com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of Google Play's in-app billing service, API version 3, for "inapp" items.
 */
public class InAppBillingHelper {

    /**
     * Called once per startSetup: from onServiceConnected with the isBillingSupported code, or
     * before startSetup returns with BILLING_UNAVAILABLE when binding fails.
     */
    public interface OnInAppBillingSetupFinishedListener {
        void onInAppBillingSetupFinished(InAppBillingResult _result);
    }

    public interface OnInAppBillingPurchaseFinishedListener {
        void onInAppBillingPurchaseFinished(InAppBillingResult _result, Purchase _info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase _purchase, InAppBillingResult _result);
    }

    private static final String TAG = "InAppBilling";
    private static final int API = 3;
    private static final String INAPP = "inapp";

    private final Context mContext;
    private final String mPublicKey;
    private boolean mDebug;
    private ServiceConnection mConnection;
    /**
     * Read by every service call, so a purchase, query or consume made before setup connects
     * throws, and each reports that as ERROR.
     */
    private IInAppBillingService mService;
    /**
     * handleActivityResult answers only results with this code, and only while mPurchaseListener
     * is set.
     */
    private int mRequestCode;
    /**
     * Non-null only between a started purchase flow and its result, so each flow is reported at
     * most once.
     */
    private OnInAppBillingPurchaseFinishedListener mPurchaseListener;

    public InAppBillingHelper(Context _context, String _base64PublicKey) {
        mContext = _context;
        mPublicKey = _base64PublicKey;
    }

    public void enableDebugLogging(boolean _enable) { mDebug = _enable; }

    private void debug(String _msg) { if(mDebug) Log.d(TAG, _msg); }

    public void startSetup(final OnInAppBillingSetupFinishedListener _listener) {
        // The intent names the store package, because newer Android versions refuse to bind
        // services from implicit intents.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName _name, IBinder _binder) {
                mService = IInAppBillingService.Stub.asInterface(_binder);
                int response;
                // Any exception from the remote call becomes ERROR. A nonzero code reaches the
                // listener as a failure, and 0 means v3 "inapp" billing is supported.
                try { response = mService.isBillingSupported(API, mContext.getPackageName(), INAPP); }
                catch(Exception e) { response = InAppBillingResult.ERROR; }
                debug("Billing supported: " + response);
                _listener.onInAppBillingSetupFinished(new InAppBillingResult(response, response == 0 ? "Setup done" : "In-app billing not supported"));
            }
            // Only the service reference is dropped. mConnection stays set, so dispose can still
            // unbind.
            public void onServiceDisconnected(ComponentName _name) { mService = null; }
        };
        // When no service answers the intent or the bind is refused, the listener hears at once
        // and mConnection stays unset, so dispose will not unbind a connection that never bound.
        if(mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty() || !mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            _listener.onInAppBillingSetupFinished(new InAppBillingResult(InAppBillingResult.BILLING_UNAVAILABLE, "Billing service unavailable on device"));
            return;
        }
        mConnection = connection;
    }

    /**
     * Dropping the purchase listener means a later activity result is no longer claimed by this
     * helper.
     */
    public void dispose() {
        if(mConnection != null) mContext.unbindService(mConnection);
        mConnection = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity _activity, String _sku, int _requestCode, OnInAppBillingPurchaseFinishedListener _listener, String _developerPayload) {
        int response;
        try {
            // The returned bundle holds RESPONSE_CODE and, on success, the BUY_INTENT to launch.
            // The payload is handed to the service with the request.
            Bundle b = mService.getBuyIntent(API, mContext.getPackageName(), _sku, INAPP, _developerPayload);
            response = responseCode(b);
            if(response == 0) {
                PendingIntent buy = b.getParcelable("BUY_INTENT");
                // Stored before the flow starts, because its result arrives later through
                // handleActivityResult, which must find them.
                mRequestCode = _requestCode;
                mPurchaseListener = _listener;
                _activity.startIntentSenderForResult(buy.getIntentSender(), _requestCode, new Intent(), 0, 0, 0);
                debug("Purchase flow started: " + _sku);
                return;
            }
        } catch(Exception e) {
            // Starting the flow may throw after the listener was stored. Clearing it keeps a later
            // result from reaching it, and the failure is reported once below instead.
            mPurchaseListener = null;
            response = InAppBillingResult.ERROR;
        }
        // Reached on a nonzero code or on any exception. The listener then gets a null purchase.
        _listener.onInAppBillingPurchaseFinished(new InAppBillingResult(response, "Unable to buy " + _sku), null);
    }

    /**
     * Returns false for results that do not belong to the pending flow, so the caller handles them
     * itself. Returns true after reporting. For example, RESULT_CANCELED with no RESPONSE_CODE
     * gives USER_CANCELED (1), and RESULT_OK whose signature fails gives VERIFICATION_FAILED (-1).
     */
    public boolean handleActivityResult(int _requestCode, int _resultCode, Intent _data) {
        OnInAppBillingPurchaseFinishedListener listener = mPurchaseListener;
        if(listener == null || _requestCode != mRequestCode) return false;
        // Cleared before the listener runs, so a listener that starts a new flow keeps its own
        // registration.
        mPurchaseListener = null;
        Bundle x = _data == null ? null : _data.getExtras();
        // Missing data or extras read as 0 here, so the outcome then depends on the result code
        // and on the purchase data checks.
        int response = responseCode(x);
        Purchase purchase = null;
        if(_resultCode != Activity.RESULT_OK) {
            // A cancelled activity keeps a nonzero service code, so RESULT_CANCELED with
            // RESPONSE_CODE 7 reports 7.
            if(response == 0) response = InAppBillingResult.USER_CANCELED;
        } else if(response == 0) {
            // With no extras or no purchase JSON, a successful result still becomes ERROR.
            String json = x == null ? null : x.getString("INAPP_PURCHASE_DATA");
            if(json == null) response = InAppBillingResult.ERROR;
            else if(!verify(json, x.getString("INAPP_DATA_SIGNATURE"))) response = InAppBillingResult.VERIFICATION_FAILED;
            else try { purchase = new Purchase(json); } catch(Exception e) { response = InAppBillingResult.ERROR; }
        }
        // The purchase is non-null only when the response stayed 0 through verification and
        // parsing.
        listener.onInAppBillingPurchaseFinished(new InAppBillingResult(response, response == 0 ? "Purchase done" : "Purchase failed"), purchase);
        return true;
    }

    /**
     * Pages through owned purchases, passing each page's continuation token back until it comes
     * back null or empty. A nonzero code, a missing list, or lists of unequal length aborts the
     * whole query.
     */
    public Inventory queryInventory() throws InAppBillingException {
        Inventory inventory = new Inventory();
        String token = null;
        try {
            do {
                Bundle b = mService.getPurchases(API, mContext.getPackageName(), INAPP, token);
                int response = responseCode(b);
                ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if(response != 0 || data == null || signatures == null || data.size() != signatures.size())
                    throw new InAppBillingException(response != 0 ? response : InAppBillingResult.ERROR, "Bad purchases response");
                for(int i = 0; i < data.size(); i++) {
                    // A purchase whose signature fails is skipped with a warning and does not fail
                    // the query. A later purchase with the same sku replaces the earlier one in
                    // Inventory.
                    if(verify(data.get(i), signatures.get(i))) inventory.add(new Purchase(data.get(i)));
                    else Log.w(TAG, "Purchase signature does not verify, ignored");
                }
                token = b.getString("INAPP_CONTINUATION_TOKEN");
            } while(token != null && token.length() > 0);
        } catch(InAppBillingException e) {
            // Rethrown as is, so its specific response code is not replaced by the generic ERROR
            // below.
            throw e;
        } catch(Exception e) {
            // Covers remote exceptions, a null service or bundle, and purchase JSON that does not
            // parse.
            throw new InAppBillingException(InAppBillingResult.ERROR, "Inventory query failed: " + e);
        }
        return inventory;
    }

    public void consumeAsync(final Purchase _purchase, final OnConsumeFinishedListener _listener) {
        // Captured at call time, so the worker thread keeps this reference even if dispose clears
        // the field. If it is null, the thread reports ERROR.
        final IInAppBillingService service = mService;
        // The listener always runs on the main thread, whichever thread called consumeAsync.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int response;
                try { response = service.consumePurchase(API, mContext.getPackageName(), _purchase.getToken()); }
                catch(Exception e) { response = InAppBillingResult.ERROR; }
                final InAppBillingResult result = new InAppBillingResult(response, response == 0 ? "Consumed " + _purchase.getSku() : "Consume failed");
                main.post(new Runnable() {
                    public void run() { _listener.onConsumeFinished(_purchase, result); }
                });
            }
        }).start();
    }

    // Absent RESPONSE_CODE means OK; the service may send it as an int or a long.
    private static int responseCode(Bundle _b) {
        Object o = _b == null ? null : _b.get("RESPONSE_CODE");
        // A value that is not a Number, such as the String "0", counts as ERROR rather than OK.
        return o == null ? 0 : o instanceof Number ? ((Number)o).intValue() : InAppBillingResult.ERROR;
    }

    // SHA1withRSA signature of the purchase JSON under the app's Base64 X.509 public key.
    private boolean verify(String _data, String _signature) {
        try {
            // The key is rebuilt on every call. Any exception, such as from a malformed key, a
            // missing signature or bad Base64, yields false, and the purchase is then treated as
            // unverified.
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            s.update(_data.getBytes("UTF-8"));
            return s.verify(Base64.decode(_signature, Base64.DEFAULT));
        } catch(Exception e) {
            return false;
        }
    }
}
