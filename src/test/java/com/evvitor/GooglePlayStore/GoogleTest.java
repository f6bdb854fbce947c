/*
 * Robolectric tests of the XGoogle wrapper's sign-in, error recovery, achievements and invites.
 * Success is steered through the shadows, by adding a com.google account or removing the network.
 * The results are read from the engine log and from what the shadow activity recorded as started.
 */
package com.evvitor.GooglePlayStore;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.evvitor.EvvitorEngine.XWrapper.XGoogle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solrenor.dubdash.EngineLog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest
{
	XDubDashActivity a;

	@Before
	public void setUp()
	{
		a = start().get();
		XGoogle.xDisconnect(); // clears a connecting flag left by an earlier test
	}

	void addAccount()
	{
		shadowOf(AccountManager.get(a)).addAccount(new Account("p@gmail.com", "com.google"));
	}

	@Test
	public void signIn()
	{
		addAccount();
		XGoogle.xSilentConnect();
		// Called while the silent connect is still under way, so it only logs a failure; the
		// silent connect still completes.
		XGoogle.xConnectWithLogin();
		await("xNativeCallbackOnConnected()");
		assertTrue(ShadowLog.getLogsForTag("EvvitorEngine").stream().anyMatch(l -> l.msg.startsWith("xConnectWithLogin failed")));
		XGoogle.xDisconnect();
		await("xNativeCallbackOnDisconnected()");
		// Cleared so the later await cannot match the first connection's line.
		ShadowLog.clear();
		XGoogle.xConnectWithLoginDelayed(300);
		idle();
		// Just after idle, the 300 ms delay leaves no connection under way; await then keeps
		// idling until it connects.
		assertFalse(XGoogle.xIsConnecting());
		await("xNativeCallbackOnConnected()");
	}

	@Test
	public void signInResolution()
	{
		XGoogle.xSilentConnect();
		await("xNativeCallbackOnSilentConnectionFailed()");
		XGoogle.xConnectWithLogin();
		idle();
		assertEquals(XGoogle.REQUEST_RESOLVE_ERROR, shadowOf(a).getLastIntentSenderRequest().requestCode);
		Bundle saved = new Bundle(), again = new Bundle();
		a.onSaveInstanceState(saved);
		// onCreate(null) comes first, so the true read back below can only come from the saved
		// bundle.
		XGoogle.onCreate(null);
		XGoogle.onCreate(saved);
		a.onSaveInstanceState(again);
		assertTrue(again.getBoolean("ResolvingError"));
		addAccount();
		a.onActivityResult(XGoogle.REQUEST_RESOLVE_ERROR, Activity.RESULT_OK, null);
		await("xNativeCallbackOnConnected()");
	}

	@Test
	public void signInErrorDialog()
	{
		// No active network makes the connection fail with NETWORK_ERROR, shown as an error
		// dialog.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		XGoogle.xConnectWithLogin();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("NETWORK_ERROR"));
		XGoogle.xConnectWithLogin();
		// While that dialog is up, another login attempt fails outright instead of showing a
		// second one.
		await("xNativeCallbackOnConnectionWithLoginFailed()");
		dialog.dismiss();
		idle();
		XGoogle.xConnectWithLogin();
		idle();
		// Once the first is dismissed, a new attempt shows a fresh dialog rather than failing, so
		// only one failure callback is counted.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, lines().stream().filter(l -> l.startsWith("xNativeCallbackOnConnectionWithLoginFailed")).count());
	}

	@Test
	public void achievements()
	{
		XGoogle.xReportAchievement("a");
		XGoogle.xReportAchievementIncrement("b", 1);
		XGoogle.xLoadAchievements();
		XGoogle.xShowAchievements();
		// Without a connection these calls start nothing and report nothing: the list below has no
		// line for a or b.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		addAccount();
		XGoogle.xSilentConnect();
		await("xNativeCallbackOnConnected()");
		XGoogle.xReportAchievement("u");
		XGoogle.xReportAchievementIncrement("i", 2);
		XGoogle.xReportAchievementIncrement("i", 3);
		XGoogle.xLoadAchievements();
		await("xNativeCallbackOnAchievementsLoaded()");
		List<String> got = new ArrayList<>();
		for (String line : lines())
			if (line.contains("Achie"))
				got.add(line);
		// Increments 2 and 3 of i load back as 5; the plain report of u yields no callback of its
		// own and comes back as achieved.
		assertEquals(Arrays.asList("xNativeCallbackOnAchievementReportIncrementFinished(i, true)", "xNativeCallbackOnAchievementReportIncrementFinished(i, true)",
			"xNativeCallbackOnLoadedAchieved(u)", "xNativeCallbackOnLoadedIncrementalAchievement(i, 5)", "xNativeCallbackOnAchievementsLoaded()"), got);
		XGoogle.xShowAchievements();
		assertEquals(XGoogle.REQUEST_ACHIEVEMENTS, shadowOf(a).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void invites()
	{
		XGoogle.xInvite("Title", "Msg", "Subject", "<b>Body</b>", "https://dubdash/x");
		assertEquals(XGoogle.REQUEST_INVITE, shadowOf(a).getNextStartedActivityForResult().requestCode);
		a.onActivityResult(XGoogle.REQUEST_INVITE, Activity.RESULT_OK, new Intent().putExtra("invitationIds", new String[] { "x", "y" }));
		await("xNativeCallbackOnInviteSuccessful([x, y])");
		a.onActivityResult(XGoogle.REQUEST_INVITE, Activity.RESULT_CANCELED, null);
		await("xNativeCallbackOnInviteFailed()");
		// Empty while the activity's intent carries no invitation extras.
		assertEquals("", XGoogle.xInviteData());
		a.setIntent(new Intent().putExtra("invitationId", "i\"1").putExtra("deepLink", "d\\x"));
		// The quote in the id and the backslash in the link come back escaped as JSON requires.
		assertEquals("{\"invitation_id\":\"i\\\"1\",\"deep_link\":\"d\\\\x\"}", XGoogle.xInviteData());
	}
}
