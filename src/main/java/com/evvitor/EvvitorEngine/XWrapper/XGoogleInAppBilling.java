/*
 * Connects the in-app billing helper to native code. xInit builds the helper with the app's public
 * key and starts an asynchronous setup. Only a successful setup marks billing available, queues
 * the availability event and runs a first inventory query. Purchases and consumes go through the
 * helper and finish in two static listeners, which queue success or failure events on
 * XGlobalUpdateQueue. msInventory holds the last queried inventory for xHasPurchase and xConsume.
 * The host forwards onActivityResult for purchase flows and calls onDestroy, after which late
 * results are dropped.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvitor.EvvitorEngine.XCore.XGlobalUpdateQueue;
import com.evvitor.EvvitorEngine.XUtil.XMangle;
import com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil.InAppBillingException;
import com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil.InAppBillingHelper;
import com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil.InAppBillingResult;
import com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil.Inventory;
import com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBillingUtil.Purchase;

public class XGoogleInAppBilling {

    // Constants
    public static final int REQUEST_PURCHASE = 2001;


    // Consts
    private static final String TAG = "EvvitorEngine";


    // Members
    private static InAppBillingHelper msInAppBillingHelper;
    private static Inventory         msInventory = null;
    private static Activity          msActivity = null;
    private static boolean           msInAppBillingAvailable = false;


    // Construction
    private XGoogleInAppBilling() {}


    // Init
    public static void xInit(Activity _activity, byte[] _publicKeyBytes) {
        // The byte form is turned into a key string by the native XMangle call, then handled by
        // the String overload.
        xInit(_activity, XMangle.xNativeGetMangledStringFromBytes(_publicKeyBytes));
    }

    public static void xInit(Activity _activity, String _publicKey) {

        // Set members
        msActivity = _activity;

        // Create helper
        msInAppBillingHelper = new InAppBillingHelper(msActivity, _publicKey);
        msInAppBillingHelper.enableDebugLogging(false);

        // Setup
        msInAppBillingHelper.startSetup(
            new InAppBillingHelper.OnInAppBillingSetupFinishedListener() {

                public void onInAppBillingSetupFinished(InAppBillingResult _result) {

                    Log.d(TAG, "In-App billing setup finished.");

                    // Check success
                    if(!_result.isSuccess()) {
                        Log.w(TAG, "Problem setting up in-app billing: " + _result);
                    }
                    else {
                        // Consider in-app billing available from now, unless disposed in the meantime
                        if(msInAppBillingHelper != null) {
                            msInAppBillingAvailable = true;

                            // Available callback
                            XGlobalUpdateQueue.xQueueEvent(
                                new XGlobalUpdateQueue.RunnableV0() {
                                    @Override
                                    public void run() { xNativeCallbackOnInAppBillingAvailable(); }
                                }
                            );

                            // Setup done, now query inventory
                            xQueryInventory();
                        }
                    }

                }

            }
        );

    }


    // Intentional Events
    public static void onSaveInstanceState(Bundle _outState) {
        // !! Nothing to do here yet. !!
    }

    public static boolean onActivityResult(final int _requestCode, final int _resultCode, final Intent _data) {
        // The helper decides whether the request code is its own. It is dereferenced without a
        // check, so this must not run before xInit or after onDestroy.
        return msInAppBillingHelper.handleActivityResult(_requestCode, _resultCode, _data);
    }

    /**
     * Nulling the helper is the signal that the setup callback and both listeners check before
     * reporting anything.
     */
    public static void onDestroy() {
        if(msInAppBillingHelper != null) {
            msInAppBillingHelper.dispose();
            msInAppBillingHelper = null;
        }
    }


    // Exposed methods
    public static boolean xHasPurchase(String _name) {
        // False until an inventory query has succeeded.
        return msInventory != null ? msInventory.hasPurchase(_name) : false;
    }

    public static void xPurchase(String _itemId) {
        // Ignored without any callback until setup has succeeded. The empty string is passed as
        // the developer payload, and the outcome arrives in msPurchaseFinishedListener.
        if(msInAppBillingAvailable) {
            String payload = "";
            msInAppBillingHelper.launchPurchaseFlow(msActivity, _itemId, REQUEST_PURCHASE, msPurchaseFinishedListener, payload);
        }
    }

    /**
     * Returns true only when a consume was started for an item the cached inventory owns; the
     * outcome arrives later in msConsumeFinishedListener. msInventory is not refreshed, so the
     * item still counts as owned until xQueryInventory runs again.
     */
    public static boolean xConsume(String _itemId) {

        boolean result = false;

        if(msInventory != null && msInventory.hasPurchase(_itemId)) {
            msInAppBillingHelper.consumeAsync(msInventory.getPurchase(_itemId), msConsumeFinishedListener);
            result = true;
        }

        return result;
    }

    /**
     * A synchronous query that replaces msInventory. It returns true and queues the completion
     * event on success. It returns false with only a log when billing is unavailable or the query
     * throws, and the previous inventory stays in place.
     */
    public static boolean xQueryInventory() {

        boolean result = false;

        if(msInAppBillingAvailable) {
            try {

                msInventory = msInAppBillingHelper.queryInventory();
                XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV0() {
                        @Override
                        public void run() { xNativeCallbackOnQueryInventoryCompleted(); }
                    }
                );

                Log.d(TAG, "Initial in-app billing inventory query finished!");

                result = true;

            } catch (InAppBillingException ex) {

                Log.w(TAG, "Failed to query inventory: " + ex.getResult());

            }

        }

        return result;
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }


    // Static listeners
    private static InAppBillingHelper.OnInAppBillingPurchaseFinishedListener msPurchaseFinishedListener = new InAppBillingHelper.OnInAppBillingPurchaseFinishedListener() {

        @Override
        public void onInAppBillingPurchaseFinished(InAppBillingResult _result, Purchase _info) {

            // Returns early once onDestroy has nulled the helper, so no event reaches native code
            // after disposal.
            if(msInAppBillingHelper == null) { return; }

            // Failure passes the helper's numeric response code; _info is not read on this path.
            if(_result.isFailure()) {

                Log.w(TAG, "Purchase error: " + _result);

                XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV1<Integer>(_result.getResponse()) {
                        @Override
                        public void run(Integer _reason) { xNativeCallbackOnPurchaseFailed(_reason); }
                    }
                );

                return;
            }

            // Success reports only the SKU. msInventory is not updated, so xHasPurchase reflects
            // the purchase only after another xQueryInventory.
            Log.d(TAG, "Purchase successful: " + _info.getSku());

            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_info.getSku()) {
                    @Override
                    public void run(String _sku) { xNativeCallbackOnPurchaseSuccessful(_sku); }
                }
            );

        }

    };

    /**
     * Mirrors the purchase listener: drops results after onDestroy, and reports the SKU on success
     * or the response code on failure.
     */
    private static InAppBillingHelper.OnConsumeFinishedListener msConsumeFinishedListener = new InAppBillingHelper.OnConsumeFinishedListener() {

        public void onConsumeFinished(Purchase _purchase, InAppBillingResult _result) {

            if(msInAppBillingHelper == null) { return; }

            if(_result.isSuccess()) {

                Log.d(TAG, "Consume successful: " + _purchase.getSku());

                XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV1<String>(_purchase.getSku()) {
                        @Override
                        public void run(String _sku) { xNativeCallbackOnConsumeSuccessful(_sku); }
                    }
                );

            } else {

                Log.w(TAG, "Consume error: " + _result);

                XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV1<Integer>(_result.getResponse()) {
                        @Override
                        public void run(Integer _reason) { xNativeCallbackOnConsumeFailed(_reason); }
                    }
                );

            }

        }

    };


    // callbacks
    public static native void xNativeCallbackOnInAppBillingAvailable();


    // Callbacks
    public static native void xNativeCallbackOnQueryInventoryCompleted();
    /**
     * _reason is the value of InAppBillingResult.getResponse from the failed operation.
     */
    public static native void xNativeCallbackOnPurchaseFailed(int _reason);
    public static native void xNativeCallbackOnPurchaseSuccessful(String _sku);
    public static native void xNativeCallbackOnConsumeFailed(int _reason);
    public static native void xNativeCallbackOnConsumeSuccessful(String _sku);

}
