/*
 * Opens web pages and app profiles through view intents and reports network state, all through one
 * static Context that xInit must set before any other call. Each app-specific opener first tries
 * the app's own URI scheme. If that attempt throws, for example when the app is not installed, it
 * falls back to xOpenURL with a web address. The boolean result reports only whether the first,
 * app-specific attempt started an activity.
 */
package com.evvitor.EvvitorEngine.XUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class XHelperFunctions
{
    // --------------------------------------------------------------------------------------- PUBLIC
    public static void xInit(Context _context)
    {
    	msContext = _context;
    }
    
    
    public static boolean xOpenURL(String _url)
    {
    	boolean ret = false;

    	try
    	{
    	    // Any failure, such as no activity able to handle the URI or a context not yet set, is
    	    // caught and logged, and false is returned.
    	    msContext.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(_url)));
        	ret = true;
    	}
    	catch (Exception e)
    	{
    		Log.w(TAG, e.getMessage());
    	}

        return ret;
    }

    
    public static boolean xOpenFacebookURL(String _username, String _userid)
    {
        boolean ret = false;
        
        try 
        {
            PackageInfo packageInfo = msContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
           
            // Installed versions at or above this versionCode get a link built from the username;
            // older ones get a profile link built from the user id. A missing package makes
            // getPackageInfo throw and takes the fallback.
            if (packageInfo.versionCode >= 3002850)
            {
                msContext.startActivity( new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fb://facewebmodal/f?href=http://www.facebook.com/" + _username)));
            }
            else
            {
                msContext.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fb://profile/" + _userid)));
            }
            
            ret = true; 
        } 
        catch (Exception e) 
        {
            // On this path ret stays false even if the browser opens the page.
            xOpenURL("http://www.facebook.com/" + _username);
        }

        return ret;
    }
    
    
    public static boolean xOpenTwitterURL(String _username)
    {
        boolean ret = false;
        
        try
        {
            // throws if the Twitter app is not installed
            msContext.getPackageManager().getPackageInfo("com.twitter.android", 0);
            msContext.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("twitter://user?screen_name=" + _username)));
            ret = true;
        }
        catch (Exception e)
        {
            xOpenURL("http://www.twitter.com/" + _username);
        }
        
        return ret;
    }
    

    public static boolean xOpenYouTubeURL(String _video_id)
    {
        boolean ret = false;

        try
        {
            msContext.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("vnd.youtube:" + _video_id)));
            ret = true;
        } 
        catch (Exception e)
        {
            xOpenURL("http://www.youtube.com/watch?v=" + _video_id);
        }

        return ret;
    }    
    

    public static boolean xIsOnline()
    {
    	ConnectivityManager connectivityManager = (ConnectivityManager) msContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// A null result means no network is active, and that is reported as offline, just like a
    	// network that exists but is not connected.
    	NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
       
    	if (netInfo != null && netInfo.isConnected())
    		return true;
        
    	return false;
    }
    
    
    public static native String xNativeGetApplicationVersion();
    public static native String xNativeGetApplicationAppID();
    // -------------------------------------------------------------------------------------- PUBLIC
    
    
    // ---------------------------------------------------------------------------------- PRIVATE --
	private static Context msContext;
	
	private static final String TAG = "EvvitorEngine";
    // -------------------------------------------------------------------------------------- PRIVATE
}
