/*
 * Bridges the Chartboost ad SDK to native code in both directions. Static methods forward
 * initialization, activity lifecycle events and interstitial or rewarded-video requests to the
 * SDK, and a nested delegate turns each SDK event callback into a queued event that later calls a
 * matching native method. xInit must run first, because it stores the activity that every
 * lifecycle method passes on and installs the delegate. The delegate's event callbacks do not call
 * native code themselves. They capture their arguments in an XGlobalUpdateQueue runnable, and the
 * native method runs only when that runnable is run.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.evvitor.EvvitorEngine.XCore.XGlobalUpdateQueue;

/**
 * All state is static, so there is one Chartboost binding per process; a second xInit call
 * overwrites the stored activity and registers another delegate.
 */
public class XChartboost
{
    //----------------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------------
    private static final String TAG = "EvvitorEngine";

    //----------------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------------
    private static Activity msActivity;

    //----------------------------------------------------------------------------------------------
    // Constructors & Destructors
    //----------------------------------------------------------------------------------------------
    /**
     * Prevent instantiation of this class.
     */
    private XChartboost()
    {}
    
    //----------------------------------------------------------------------------------------------
    // Chartboost Methods
    //----------------------------------------------------------------------------------------------
    public static void xInit(Activity _activity, String _appID, String _appSignature)
    {
        // Kept for the lifecycle forwarders below; until xInit has run they would hand a null
        // activity to the SDK.
        msActivity = _activity;
        
        Chartboost.startWithAppId(msActivity, _appID, _appSignature);
        // A new delegate is installed on each xInit call; without this step no SDK event would
        // reach any of the native callbacks declared below.
        Chartboost.setDelegate(new XChartboostDelegate());
    }
    
    /**
     * Each lifecycle forwarder is meant to be called from the Activity method of the same name and
     * passes the activity stored by xInit rather than the caller's, so xInit must come first.
     */
    public static void onCreate()
    {
        Chartboost.onCreate(msActivity);
    }
    
    public static void onStart()
    {
        Chartboost.onStart(msActivity);
    }
    
    public static void onResume()
    {
        Chartboost.onResume(msActivity);
    }
    
    public static void onPause()
    {
        Chartboost.onPause(msActivity);
    }
    
    public static void onStop()
    {
        Chartboost.onStop(msActivity);
    }
    
    public static void onDestroy()
    {
        Chartboost.onDestroy(msActivity);
    }
    
    /**
     * Returns the SDK's answer unchanged, so the activity's own back handling can use it to decide
     * whether the press was already handled.
     */
    public static boolean onBackPressed()
    {
        return Chartboost.onBackPressed();
    }
    
    /**
     * Location strings key the ad cache: caching under one location and then calling
     * xHasInterstitial or xShowInterstitial with the same string refers to the same ad.
     */
    public static void xCacheInterstitial(String _interstitialLocation)
    {
        Chartboost.cacheInterstitial(_interstitialLocation);
    }
    
    public static void xShowInterstitial(String _interstitialLocation)
    {
        Chartboost.showInterstitial(_interstitialLocation);
    }

    public static boolean xHasInterstitial(String _interstitialLocation)
    {
        return Chartboost.hasInterstitial(_interstitialLocation);
    }

    /**
     * Rewarded videos follow the same location-keyed cache, has and show pattern as interstitials,
     * but their events come back through the rewarded-video delegate methods, including the
     * completion callback that carries the reward.
     */
    public static void xCacheRewardedVideo(String _videoLocation)
    {
        Chartboost.cacheRewardedVideo(_videoLocation);
    }

    public static void xShowRewardedVideo(String _videoLocation)
    {
        Chartboost.showRewardedVideo(_videoLocation);
    }

    public static boolean xHasRewardedVideo(String _videoLocation)
    {
        return Chartboost.hasRewardedVideo(_videoLocation);
    }
    
    /**
     * No copy of this setting is kept here; xGetAutoCacheAds reads the value back from the SDK
     * itself.
     */
    public static void xSetAutoCacheAds(boolean _enabled)
    {
        Chartboost.setAutoCacheAds(_enabled);
    }
    
    public static boolean xGetAutoCacheAds()
    {
        return Chartboost.getAutoCacheAds();
    }
    
    //----------------------------------------------------------------------------------------------
    // Callback Methods
    //----------------------------------------------------------------------------------------------
    public static native void xNativeCallbackDidDisplayInterstitial(String _location);
    /**
     * These native entry points receive the values exactly as the delegate captured them; each
     * needs a linked native implementation before a queued event runs, otherwise the call throws
     * UnsatisfiedLinkError.
     */
    public static native void xNativeCallbackDidCacheInterstitial(String _location);
    public static native void xNativeCallbackDidFailToLoadInterstitial(String _location, String _error);
    public static native void xNativeCallbackDidDismissInterstitial(String _location);
    public static native void xNativeCallbackDidCloseInterstitial(String _location);
    public static native void xNativeCallbackDidClickInterstitial(String _location);
    public static native void xNativeCallbackDidDisplayRewardedVideo(String _location);
    public static native void xNativeCallbackDidCacheRewardedVideo(String _location);
    public static native void xNativeCallbackDidFailToLoadRewardedVideo(String _location, String _error);
    public static native void xNativeCallbackDidDismissRewardedVideo(String _location);
    public static native void xNativeCallbackDidCloseRewardedVideo(String _location);
    public static native void xNativeCallbackDidClickRewardedVideo(String _location);
    public static native void xNativeCallbackDidCompleteRewardedVideo(String _location, int _reward);
    public static native void xNativeCallbackWillDisplayVideo(String _location);
    
    //----------------------------------------------------------------------------------------------
    // Chartboost Delegate
    //----------------------------------------------------------------------------------------------
    public static class XChartboostDelegate extends ChartboostDelegate
    {
        //- interstitial ------------------------------------------------------
        @Override
        public boolean shouldRequestInterstitial(String _location)
        {
            // Returning true lets every interstitial request through; no location is filtered at
            // this level.
            return true;
        }
        
        @Override
        public boolean shouldDisplayInterstitial(String _location)
        {
            // Every display is likewise allowed, so any decision about whether to show an ad has
            // to be made before calling xShowInterstitial.
            return true;
        }

        @Override
        public void didDisplayInterstitial(String _location)
        {
            // The location is captured in a RunnableV1 at callback time and handed back to run()
            // as its parameter, so the native call receives the same string even though it happens
            // later, when the queued event is run.
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidDisplayInterstitial(_location);
                    }
                }
            );
        }
        
        @Override
        public void didCacheInterstitial(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidCacheInterstitial(_location);
                    }
                }
            );
        }

        @Override
        public void didFailToLoadInterstitial(String _location, CBError.CBImpressionError _error)
        {
            // The error object is converted to a string here, at callback time, because the native
            // callback takes only strings; the CBImpressionError itself is never placed in the
            // queue.
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV2<String, String>(_location, _error.toString())
                {
                    @Override
                    public void run(String _location, String _error)
                    {
                        xNativeCallbackDidFailToLoadInterstitial(_location, _error);
                    }
                }
            );
        }

        @Override
        public void didDismissInterstitial(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidDismissInterstitial(_location);
                    }
                }
            );
        }

        @Override
        public void didCloseInterstitial(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidCloseInterstitial(_location);
                    }
                }
            );
        }

        @Override
        public void didClickInterstitial(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidClickInterstitial(_location);
                    }
                }
            );
        }

        //- rewarded video methods --------------------------------------------
        @Override
        public boolean shouldDisplayRewardedVideo(String _location)
        {
            // Rewarded-video display is allowed for every location, and no request hook for
            // rewarded videos is overridden in this delegate.
            return true;
        }

        @Override
        public void didDisplayRewardedVideo(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidDisplayRewardedVideo(_location);
                    }
                }
            );
        }

        @Override
        public void didCacheRewardedVideo(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidCacheRewardedVideo(_location);
                    }
                }
            );
        }

        @Override
        public void didFailToLoadRewardedVideo(String _location, CBError.CBImpressionError _error)
        {
            // The error is converted to a string in the same way as for interstitials, but it is
            // routed to the rewarded-video native callback.
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV2<String, String>(_location, _error.toString())
                {
                    @Override
                    public void run(String _location, String _error)
                    {
                        xNativeCallbackDidFailToLoadRewardedVideo(_location, _error);
                    }
                }
            );
        }

        @Override
        public void didDismissRewardedVideo(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidDismissRewardedVideo(_location);
                    }
                }
            );
        }

        @Override
        public void didCloseRewardedVideo(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidCloseRewardedVideo(_location);
                    }
                }
            );
        }

        @Override
        public void didClickRewardedVideo(String _location)
        {
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV1<String>(_location)
                {
                    @Override
                    public void run(String _location)
                    {
                        xNativeCallbackDidClickRewardedVideo(_location);
                    }
                }
            );
        }

        @Override
        public void didCompleteRewardedVideo(String _location, int _reward)
        {
            // The int reward is boxed into an Integer for RunnableV2 and unboxed again at the
            // native call; for example, a reward of 25 is queued as Integer 25 and reaches native
            // code as int 25.
            XGlobalUpdateQueue.xQueueEvent(
                new XGlobalUpdateQueue.RunnableV2<String, Integer>(_location, _reward)
                {
                    @Override
                    public void run(String _location, Integer _reward)
                    {
                        xNativeCallbackDidCompleteRewardedVideo(_location, _reward);
                    }
                }
            );
        }
        
        //- other methods -----------------------------------------------------
        @Override
        public void willDisplayVideo(String _location)
        {
            // This event is not split by ad type like the others; it has its own native entry,
            // xNativeCallbackWillDisplayVideo, and carries only the location.
            XGlobalUpdateQueue.xQueueEvent(
                    new XGlobalUpdateQueue.RunnableV1<String>(_location)
                    {
                        @Override
                        public void run(String _location)
                        {
                            xNativeCallbackWillDisplayVideo(_location);
                        }
                    }
            );
        }
    }
}
