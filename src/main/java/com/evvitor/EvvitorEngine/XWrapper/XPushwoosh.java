/*
 * Bridges an Android activity to the push library and to native code. xInit must run first,
 * because it stores the activity that every other static method uses. The lifecycle hooks register
 * the two broadcast receivers on create and resume, and drop them on pause. Intents that arrive at
 * startup or later are logged, then stripped of their event extra. Incoming push messages go as a
 * JSON string through the global update queue to the native callback, while local notification,
 * history and badge calls forward straight to the push manager.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.evvitor.EvvitorEngine.XCore.XGlobalUpdateQueue;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;

public class XPushwoosh {

	private XPushwoosh() {}

	public static void xInit(final Activity _activity) {
		msActivity = _activity;
	}

	public static void onCreate(final Bundle _bundle) {
		registerReceivers();
		final PushManager pushManager = PushManager.getInstance(msActivity);
		// onStartup may throw; the error is only logged, and registration for push notifications
		// still proceeds.
		try {
			pushManager.onStartup(msActivity);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		pushManager.registerForPushNotifications();		
		// Handles the intent that launched the activity, which may already carry a push or
		// registration event.
		checkMessage(msActivity.getIntent());
	}	
	
	public static void onNewIntent(final Intent _intent) {
		// Replacing the activity's intent first makes resetIntentValues strip the event extra from
		// this new intent rather than the earlier one.
		msActivity.setIntent(_intent);
		checkMessage(_intent);
	}
	
	public static void onPause() {
		unregisterReceivers();
	}

	public static void onResume() {
		registerReceivers();
	}
	
	public static String xGetLaunchNotification() {
		return PushManager.getInstance(msActivity).getLaunchNotification();
	}
	
	public static void xClearLaunchNotification() {
		PushManager.getInstance(msActivity).clearLaunchNotification();
	}
	
	/**
	 * Extras staged with xPutExtra apply only to this one notification: they are attached and then
	 * cleared, so a second call without new extras schedules a plain message. The returned id
	 * comes from the push manager and can be passed to xClearLocalNotification.
	 */
	public static int xScheduleLocalNotification(String _message, int _seconds_delay) {
		int id = 0;
		if(msExtras == null)
			id = PushManager.scheduleLocalNotification(msActivity, _message, _seconds_delay);
		else
		{
			id = PushManager.scheduleLocalNotification(msActivity, _message, msExtras, _seconds_delay);
			msExtras = null;
		}
		return id;
	}
	
	public static void xClearLocalNotification(int _id) {
		PushManager.clearLocalNotification(msActivity, _id);
	}	
	
	public static void xClearLocalNotifications() {
		PushManager.clearLocalNotifications(msActivity);
	}
	
	public static Object[] xGetPushHistory() {
		return PushManager.getInstance(msActivity).getPushHistory().toArray();
	}
	
	public static void xClearPushHistory() {
		PushManager.getInstance(msActivity).clearPushHistory();
	}
	
	public static void xSetBadgeNumber(int _number) {
		PushManager.getInstance(msActivity).setBadgeNumber(_number);
	}
	
	public static void xAddBadgeNumber(int _number_delta) {
		PushManager.getInstance(msActivity).addBadgeNumber(_number_delta);
	}
	
	public static int xGetBadgeNumber() {
		return PushManager.getInstance(msActivity).getBadgeNumber();
	}	
	
	/**
	 * Stages a string extra for the next xScheduleLocalNotification; putting the same key twice
	 * keeps only the later value.
	 */
	public static void xPutExtra(String _key, String _value) {
		if(msExtras == null)
			msExtras = new Bundle();
		msExtras.putString(_key, _value);
	}

	/**
	 * Only the first matching event key, in this order, is logged; an intent with none of them
	 * still goes on to the reset.
	 */
	private static void checkMessage(Intent intent) {
		if (null != intent) {
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
				Log.i(TAG, "XPushwoosh: checkMessage: push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			} else if (intent.hasExtra("REGISTER_EVENT")) {
				Log.i(TAG, "XPushwoosh: register");
			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
				Log.i(TAG, "XPushwoosh: unregister");
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
				Log.i(TAG, "XPushwoosh: register error");
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				Log.i(TAG, "XPushwoosh: unregister error");
			}
			resetIntentValues();
		}
	}

	/**
	 * Removes at most one event extra, the first found in the same order as checkMessage, so
	 * checking the same intent again will not log that event twice.
	 */
	private static void resetIntentValues() {
		Intent mainAppIntent = msActivity.getIntent();

		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_EVENT");
		} else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
		} else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
		}

		msActivity.setIntent(mainAppIntent);
	}
	
	public static void registerReceivers() {
		// onCreate and onResume both register; drop an earlier registration so a push arrives once.
		unregisterReceivers();
		IntentFilter intentFilter = new IntentFilter(msActivity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

		// Broadcasts reach this receiver only from senders holding the package's C2D_MESSAGE
		// permission.
		msActivity.registerReceiver(msReceiver, intentFilter, msActivity.getPackageName() + ".permission.C2D_MESSAGE", null);
		msActivity.registerReceiver(msBroadcastReceiver, new IntentFilter(msActivity.getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"));
	}

	/**
	 * Unregistering a receiver that is not registered throws; those exceptions are ignored, so
	 * this can run before any registration or twice in a row.
	 */
	public static void unregisterReceivers() {
		try {
			msActivity.unregisterReceiver(msReceiver);
		} catch (Exception e) {
			// pass
		}
		try {
			msActivity.unregisterReceiver(msBroadcastReceiver);
		} catch (Exception e) {
			//pass through
		}
	}
	
	/**
	 * Pending extras for the next local notification; null means none are staged.
	 */
	private static Bundle msExtras = null;
	private static BroadcastReceiver msBroadcastReceiver = new BaseRegistrationReceiver() {
	    @Override
		public void onRegisterActionReceive(Context context, Intent intent) {
	    	Log.i(TAG, "XPushwoosh: onRegisterActionReceive");
	        checkMessage(intent);
	    }
	};
	private static BroadcastReceiver msReceiver = new BasePushMessageReceiver() {
	    @Override
	    protected void onMessageReceive(Intent intent) {
	    	// The JSON payload is read as soon as the broadcast arrives, but the native callback
	    	// runs later, when the global update queue processes the event.
	    	XGlobalUpdateQueue.xQueueEvent(new XGlobalUpdateQueue.RunnableV1<String>(intent.getExtras().getString("pw_data_json_string")) {
				@Override
				public void run(String json) {
					xNativeCallbackOnReceive(json);
				}
			});
	    }
	};
	private static Activity msActivity;
	private final static String TAG = "EvvitorEngine";
	private static String msApiKey;
	public static native void xNativeCallbackOnReceive(String json);
}
