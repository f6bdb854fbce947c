/*
 * Tests the link and network helpers. Each open call is checked through the intent the activity
 * started, and installed packages or resolvers are faked to steer links to an app or to the web.
 */
package com.evvitor.EvvitorEngine.XUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.solrenor.dubdash.EngineLog.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XHelperFunctionsTest
{
	private Activity mActivity;

	@Before
	public void startGame()
	{
		mActivity = start().get();
	}

	/**
	 * Takes the next started activity, which must be a VIEW intent, and returns its data. Each
	 * call consumes one intent.
	 */
	private String opened()
	{
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * Registers a fake package with the given version code, so the helpers see that app as
	 * installed.
	 */
	private void install(String _package, int _versionCode)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = _package;
		info.versionCode = _versionCode;
		shadowOf(mActivity.getPackageManager()).installPackage(info);
	}

	@Test
	public void openUrl()
	{
		assertTrue(XHelperFunctions.xOpenURL("http://example.com/a"));
		assertEquals("http://example.com/a", opened());
		// A null URL opens nothing and returns false.
		assertFalse(XHelperFunctions.xOpenURL(null));
	}

	@Test
	public void openAppLinksOrWebFallback()
	{
		// With neither app installed, both helpers return false but still open the web page.
		assertFalse(XHelperFunctions.xOpenFacebookURL("dub", "42"));
		assertEquals("http://www.facebook.com/dub", opened());
		assertFalse(XHelperFunctions.xOpenTwitterURL("dub"));
		assertEquals("http://www.twitter.com/dub", opened());

		// Version code 3002849 gets a profile link by numeric id, while 3002850 gets the page's
		// web link wrapped in facewebmodal.
		install("com.facebook.katana", 3002849);
		assertTrue(XHelperFunctions.xOpenFacebookURL("dub", "42"));
		assertEquals("fb://profile/42", opened());
		install("com.facebook.katana", 3002850);
		assertTrue(XHelperFunctions.xOpenFacebookURL("dub", "42"));
		assertEquals("fb://facewebmodal/f?href=http://www.facebook.com/dub", opened());
		install("com.twitter.android", 1);
		assertTrue(XHelperFunctions.xOpenTwitterURL("dub"));
		assertEquals("twitter://user?screen_name=dub", opened());
	}

	@Test
	public void youTubeFallsBackToWebWithoutHandler()
	{
		// With activity checking on, only a browser resolves the web link. The app link therefore
		// fails, the helper returns false, and the web page opens.
		shadowOf(mActivity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=v1")), browser);
		assertFalse(XHelperFunctions.xOpenYouTubeURL("v1"));
		assertEquals("http://www.youtube.com/watch?v=v1", opened());
	}

	@Test
	public void onlineFollowsActiveNetwork()
	{
		assertTrue(XHelperFunctions.xIsOnline());
		// A null active network makes xIsOnline false.
		shadowOf(mActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(XHelperFunctions.xIsOnline());
	}
}
