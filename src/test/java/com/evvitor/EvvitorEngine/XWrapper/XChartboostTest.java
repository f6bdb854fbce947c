/*
 * Tests the ad wrapper against the SDK as it runs in these tests: caching, showing and closing
 * interstitials and rewarded videos, back-button handling while an ad is open, missing ads, auto
 * caching, and clicks. Each step is checked by awaiting the engine callback it should produce.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvitor.EvvitorEngine.XWrapper.XChartboost.*;
import static com.solrenor.dubdash.EngineLog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XChartboostTest
{
	/**
	 * Common prefix of every engine callback line from this wrapper.
	 */
	private static final String P = "xNativeCallback";

	@Test
	public void interstitialShowsAndBackClosesItBeforeTheEngine()
	{
		Activity activity = start().get();
		xCacheInterstitial("Int");
		await(P + "DidCacheInterstitial(Int)");
		assertTrue(xHasInterstitial("Int"));
		xShowInterstitial("Int");
		await(P + "DidDisplayInterstitial(Int)");
		// With auto caching on, the location still has an ad after showing.
		assertTrue(xHasInterstitial("Int"));
		// The first back press closes the ad and is not passed on, so the activity neither
		// finishes nor moves back.
		activity.onBackPressed();
		await(P + "DidDismissInterstitial(Int)");
		await(P + "DidCloseInterstitial(Int)");
		assertFalse(lines().contains("xNativeOnBackPressed()"));
		assertFalse(activity.isFinishing() || shadowOf(activity).isTaskMovedToBack());
		// With no ad open, back reaches the engine, and the task then moves to the back.
		activity.onBackPressed();
		await("xNativeOnBackPressed()");
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void rewardedVideoCompletesWithItsRewardOnBack()
	{
		Activity activity = start().get();
		xCacheRewardedVideo("Vid");
		xShowRewardedVideo("Vid");
		activity.onBackPressed();
		await(P + "DidCloseRewardedVideo(Vid)");
		// Keeps the lines about Vid, minus the prefix. The video is cached again after display,
		// and its reward completes before dismiss and close.
		List<String> vid = new ArrayList<>();
		for (String line : lines())
			if (line.contains("(Vid"))
				vid.add(line.substring(P.length()));
		assertEquals(Arrays.asList("DidCacheRewardedVideo(Vid)", "WillDisplayVideo(Vid)", "DidDisplayRewardedVideo(Vid)",
			"DidCacheRewardedVideo(Vid)", "DidCompleteRewardedVideo(Vid, " + Chartboost.REWARD + ")",
			"DidDismissRewardedVideo(Vid)", "DidCloseRewardedVideo(Vid)"), vid);
	}

	@Test
	public void showWithNothingCachedFailsWithNoAdFound()
	{
		start();
		xShowInterstitial("None");
		xShowRewardedVideo("None");
		// Showing with nothing cached reports NO_AD_FOUND for both kinds.
		await(P + "DidFailToLoadInterstitial(None, NO_AD_FOUND)");
		await(P + "DidFailToLoadRewardedVideo(None, NO_AD_FOUND)");
	}

	@Test
	public void withoutAutoCacheAShownAdIsNoLongerHeld()
	{
		Activity activity = start().get();
		// Auto caching is a static setting, so finally restores it for later tests in the same
		// JVM.
		xSetAutoCacheAds(false);
		try
		{
			assertFalse(xGetAutoCacheAds());
			xCacheInterstitial("Auto");
			xShowInterstitial("Auto");
			assertFalse(xHasInterstitial("Auto"));
			activity.onBackPressed();
		}
		finally
		{
			xSetAutoCacheAds(true);
		}
	}

	@Test
	public void clicksReachTheEngine()
	{
		start();
		// The delegate is called directly to check that clicks reach the engine.
		XChartboostDelegate delegate = new XChartboostDelegate();
		delegate.didClickInterstitial("A");
		delegate.didClickRewardedVideo("B");
		await(P + "DidClickInterstitial(A)");
		await(P + "DidClickRewardedVideo(B)");
	}
}
