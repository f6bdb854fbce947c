package com.evvitor.GooglePlayStore;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayBillingService;
import com.evvitor.EvvitorEngine.XWrapper.XGoogle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import static com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBilling.*;
import static com.solrenor.dubdash.EngineLog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * One key pair per class load; KEY is the Base64 of the public key's X.509 encoding, the form
	 * handed to xInit.
	 */
	static final KeyPair KEYS = keys();
	static final String KEY = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());

	static KeyPair keys()
	{
		try { KeyPairGenerator g = KeyPairGenerator.getInstance("RSA"); g.initialize(1024); return g.generateKeyPair(); }
		catch (Exception e) { throw new RuntimeException(e); }
	}

	/**
	 * Only the two fields recordPurchase reads; values go in unescaped, so they must not hold
	 * quotes or backslashes.
	 */
	static String json(String _sku, String _token) { return "{\"productId\":\"" + _sku + "\",\"purchaseToken\":\"" + _token + "\"}"; }

	static String sign(String _data) throws Exception
	{
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(KEYS.getPrivate());
		s.update(_data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	static PlayBillingService store() { return PlayBillingService.install(RuntimeEnvironment.getApplication()); }

	/** The activity, its billing helper re-made with the test's key and set up. */
	static XDubDashActivity startWithKey()
	{
		XDubDashActivity a = start().get();
		xInit(a, KEY);
		// Runs queued main-looper work so the re-made helper has finished setup before the caller
		// queries it.
		idle();
		return a;
	}

	@Test
	public void setupQueriesInventoryUnsoldItemsFailAndPlaceholderKeyAcceptsNothing() throws Exception
	{
		// Validly signed for the test key, but start() alone keeps the activity's own key, so
		// verification rejects it.
		store().recordPurchase(json("coins", "t1"), sign(json("coins", "t1")));
		start();
		await("xNativeCallbackOnQueryInventoryCompleted()");
		assertTrue(lines().indexOf("xNativeCallbackOnInAppBillingAvailable()") < lines().indexOf("xNativeCallbackOnQueryInventoryCompleted()"));
		assertFalse(xHasPurchase("coins"));
		assertFalse(xConsume("coins"));
		xPurchase("coins");
		// 4 is what the store answers for a SKU never put on sale.
		await("xNativeCallbackOnPurchaseFailed(4)");
	}

	@Test
	public void ownedPurchasesWithValidSignaturesAreInInventoryAndConsume() throws Exception
	{
		PlayBillingService s = store();
		s.recordPurchase(json("gems", "t1"), sign(json("gems", "t1")));
		s.recordPurchase(json("coins", "t2"), sign(json("coins", "t2")));
		// Signed over the t4 data, so gold is left out; three purchases also make the query follow
		// two continuation tokens.
		s.recordPurchase(json("gold", "t3"), sign(json("gold", "t4")));
		startWithKey();
		assertTrue(xQueryInventory());
		assertTrue(xHasPurchase("gems") && xHasPurchase("coins"));
		assertFalse(xHasPurchase("gold"));
		assertFalse(xConsume("gold"));
		// true here means the consume was begun; its result comes later by callback.
		assertTrue(xConsume("gems"));
		await("xNativeCallbackOnConsumeSuccessful(gems)");
		// The inventory is not refreshed: the store no longer holds the token and says so.
		assertTrue(xConsume("gems"));
		// 8 is the store's answer for a token it no longer holds.
		await("xNativeCallbackOnConsumeFailed(8)");
	}

	@Test
	public void purchaseFlowChecksResultAndRoutesOtherRequestCodes() throws Exception
	{
		store().putOnSale("gems");
		XDubDashActivity a = startWithKey();
		String j = json("gems", "t9");
		Intent signed = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", j).putExtra("INAPP_DATA_SIGNATURE", sign(j));
		// A purchase result before any purchase was started; the log check below shows it is
		// dropped.
		a.onActivityResult(REQUEST_PURCHASE, Activity.RESULT_OK, signed);
		xPurchase("gems");
		assertEquals(REQUEST_PURCHASE, shadowOf(a).getLastIntentSenderRequest().requestCode);
		a.onActivityResult(XGoogle.REQUEST_INVITE, Activity.RESULT_CANCELED, null);
		a.onActivityResult(77, Activity.RESULT_OK, signed);
		await("xNativeCallbackOnInviteFailed()");
		assertFalse(lines().toString().contains("Purchase"));
		a.onActivityResult(REQUEST_PURCHASE, Activity.RESULT_OK, signed);
		await("xNativeCallbackOnPurchaseSuccessful(gems)");
		xPurchase("gems");
		// putExtra changes the same Intent: the data now names t8 while the signature is still
		// over t9, so verification fails with -1.
		a.onActivityResult(REQUEST_PURCHASE, Activity.RESULT_OK, signed.putExtra("INAPP_PURCHASE_DATA", json("gems", "t8")));
		await("xNativeCallbackOnPurchaseFailed(-1)");
		xPurchase("gems");
		a.onActivityResult(REQUEST_PURCHASE, Activity.RESULT_OK, null);
		await("xNativeCallbackOnPurchaseFailed(6)");
		xPurchase("gems");
		// A cancelled flow reports the RESPONSE_CODE it carries, here 1.
		a.onActivityResult(REQUEST_PURCHASE, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		await("xNativeCallbackOnPurchaseFailed(1)");
	}

	@Test
	public void withoutStoreSetupFailsAndPurchaseStartsNothing()
	{
		XDubDashActivity a = start().get();
		// This test installed no store, so the bind resolves nowhere and nothing is bound.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		assertTrue(ShadowLog.getLogsForTag("EvvitorEngine").toString().contains("Problem setting up in-app billing"));
		xPurchase("gems");
		assertNull(shadowOf(a).getLastIntentSenderRequest());
	}
}
