/*
 * Sets up the game's services when created and forwards lifecycle, result, intent and back-button
 * events to the wrapper classes. onCreate sends the mangle string and offset to native code before
 * the billing wrapper receives its key bytes. It then builds a Google API client with the Plus,
 * Games and AppInvite APIs and their scopes for the Google wrapper, and initializes the remaining
 * wrappers. Every override except onActivityResult and onBackPressed calls super first; those two
 * call super or move the task back only when no handler claims the event.
 */
package com.evvitor.GooglePlayStore;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.evvitor.DubDashCommon.XDubDashLib;
import com.evvitor.EvvitorEngine.XUtil.XMangle;
import com.evvitor.EvvitorEngine.XWrapper.XAndroidBackupManager;
import com.evvitor.EvvitorEngine.XWrapper.XChartboost;
import com.evvitor.EvvitorEngine.XWrapper.XEveryplay;
import com.evvitor.EvvitorEngine.XWrapper.XFlurry;
import com.evvitor.EvvitorEngine.XWrapper.XGoogle;
import com.evvitor.EvvitorEngine.XWrapper.XGoogleInAppBilling;
import com.evvitor.EvvitorEngine.XWrapper.XPushwoosh;

public class XDubDashActivity extends com.evvitor.DubDashCommon.XDubDashActivity
{
	private static final String TAG = "DubDash";
	
	@Override
	protected void onCreate(Bundle _bundle)
	{
		super.onCreate(_bundle);
		
		XMangle.xNativeSetMangleString("MANGLE_STRING_PLACEHOLDER");
		XMangle.xNativeSetMangleOffset(23);
		
		XAndroidBackupManager.xInit(this);
		
		// mangled billing key bytes
		XGoogleInAppBilling.xInit(this, new byte[] { /* BILLING_KEY_PLACEHOLDER */ });
		
		// Each builder call returns the builder, so reassigning is the same as chaining. The
		// builder goes to XGoogle unbuilt, and XGoogle gets the same Bundle in onCreate right
		// after.
		GoogleApiClient.Builder googleApiClient = new GoogleApiClient.Builder(this);
		googleApiClient = googleApiClient.addApi(Plus.API);
		googleApiClient = googleApiClient.addScope(Plus.SCOPE_PLUS_LOGIN);
		googleApiClient = googleApiClient.addApi(Games.API);
		googleApiClient = googleApiClient.addScope(Games.SCOPE_GAMES);
		googleApiClient = googleApiClient.addApi(AppInvite.API);
		
		XGoogle.xInit(this, googleApiClient);		
		XGoogle.onCreate(_bundle);
		
		XPushwoosh.xInit(this);
		XPushwoosh.onCreate(_bundle);
		
		XFlurry.xInit(this, "FLURRY_API_KEY_PLACEHOLDER");
		
		XChartboost.xInit(this, "CHARTBOOST_APP_ID_PLACEHOLDER", "CHARTBOOST_APP_SIGNATURE_PLACEHOLDER");
		
		XChartboost.onCreate();
		
		XEveryplay.xInit(this, "EVERYPLAY_CLIENT_ID_PLACEHOLDER", "EVERYPLAY_CLIENT_SECRET_PLACEHOLDER", "https://m.everyplay.com/auth");
	}

	
	@Override
	protected void onSaveInstanceState(Bundle _outState)
	{
		super.onSaveInstanceState(_outState);
		XGoogle.onSaveInstanceState(_outState);
	}
		
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data)
	{
	    // Billing gets the first chance at the result, then the Google wrapper. A true return
	    // means the handler consumed the result, and the later handlers and super are skipped.
	    if (XGoogleInAppBilling.onActivityResult(_requestCode,_resultCode,_data) == false) 
	        if (XGoogle.onActivityResult(_requestCode,_resultCode,_data) == false) 
	        	super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	
	@Override
	protected void onNewIntent(Intent _intent)
	{
		super.onNewIntent(_intent);
		XPushwoosh.onNewIntent(_intent);
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
      XFlurry.onStart();
		XChartboost.onStart();
	}
	
	
	@Override
	protected void onStop()
	{
		super.onStop();
      XFlurry.onStop();
		XChartboost.onStop();
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		XChartboost.onPause();
		XPushwoosh.onPause();
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		XChartboost.onResume();
		XPushwoosh.onResume();
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		XChartboost.onDestroy();
		XGoogleInAppBilling.onDestroy();
	}
	
	
	@Override
	public void onBackPressed()
	{
		// XChartboost, then native code, may consume the back press. If neither does, the task
		// moves to the background rather than the activity finishing, since super is never called
		// here.
		if (!XChartboost.onBackPressed())
		{
			if (!XDubDashLib.xNativeOnBackPressed())
			{
				moveTaskToBack(true);
			}
		}		
	}
}
