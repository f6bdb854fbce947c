/* Stand-in for the Chartboost SDK (not served by any registry here): ads held in memory per location, delegate called synchronously. */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost
{
	public static final int REWARD = 25;

	private static final Set<String> sInterstitials = new HashSet<String>(), sVideos = new HashSet<String>();
	private static ChartboostDelegate sDelegate = new ChartboostDelegate() {};
	private static boolean sStarted, sAutoCache = true, sShownVideo;
	private static String sShown; // location on screen, or null

	private Chartboost() {}

	public static void startWithAppId(Activity activity, String appId, String appSignature) { sStarted = true; }
	public static void setDelegate(ChartboostDelegate delegate) { sDelegate = delegate; }
	public static void onCreate(Activity activity) {}
	public static void onStart(Activity activity) {}
	public static void onResume(Activity activity) {}
	public static void onPause(Activity activity) {}
	public static void onStop(Activity activity) {}
	public static void onDestroy(Activity activity) {}
	public static void setAutoCacheAds(boolean enabled) { sAutoCache = enabled; }
	public static boolean getAutoCacheAds() { return sAutoCache; }
	public static boolean hasInterstitial(String location) { return sInterstitials.contains(location); }
	public static boolean hasRewardedVideo(String location) { return sVideos.contains(location); }

	public static void cacheInterstitial(String location)
	{
		if (!sStarted) sDelegate.didFailToLoadInterstitial(location, CBImpressionError.SESSION_NOT_STARTED);
		else if (sDelegate.shouldRequestInterstitial(location))
		{
			// Caching succeeds at once and calls the delegate before returning, where the
			// Chartboost SDK loads the ad over the network and reports later.
			sInterstitials.add(location);
			sDelegate.didCacheInterstitial(location);
		}
	}

	public static void cacheRewardedVideo(String location)
	{
		if (!sStarted) sDelegate.didFailToLoadRewardedVideo(location, CBImpressionError.SESSION_NOT_STARTED);
		else
		{
			sVideos.add(location);
			sDelegate.didCacheRewardedVideo(location);
		}
	}

	public static void showInterstitial(String location)
	{
		if (!sStarted || !sInterstitials.contains(location))
			sDelegate.didFailToLoadInterstitial(location, sStarted ? CBImpressionError.NO_AD_FOUND : CBImpressionError.SESSION_NOT_STARTED);
		else if (sDelegate.shouldDisplayInterstitial(location))
		{
			sInterstitials.remove(location);
			sShown = location;
			sShownVideo = false;
			sDelegate.didDisplayInterstitial(location);
			if (sAutoCache) cacheInterstitial(location);
		}
	}

	public static void showRewardedVideo(String location)
	{
		if (!sStarted || !sVideos.contains(location))
			sDelegate.didFailToLoadRewardedVideo(location, sStarted ? CBImpressionError.NO_AD_FOUND : CBImpressionError.SESSION_NOT_STARTED);
		else if (sDelegate.shouldDisplayRewardedVideo(location))
		{
			sVideos.remove(location);
			sShown = location;
			sShownVideo = true;
			sDelegate.willDisplayVideo(location);
			sDelegate.didDisplayRewardedVideo(location);
			if (sAutoCache) cacheRewardedVideo(location);
		}
	}

	public static boolean onBackPressed()
	{
		String location = sShown;
		if (location == null) return false;
		sShown = null;
		if (sShownVideo)
		{
			// Closing a video always pays REWARD, 25, where the SDK reports the amount set for the
			// app.
			sDelegate.didCompleteRewardedVideo(location, REWARD);
			sDelegate.didDismissRewardedVideo(location);
			sDelegate.didCloseRewardedVideo(location);
		}
		else
		{
			sDelegate.didDismissInterstitial(location);
			sDelegate.didCloseInterstitial(location);
		}
		return true;
	}
}
