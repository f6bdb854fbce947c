/* Stand-in for the Pushwoosh SDK (needs Google's GCM library, not served here): device-only registration, push history, badge and local notifications. */
package com.pushwoosh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushManager {
	private static PushManager sInstance;
	private final Context mContext;
	final List<String> mHistory = Collections.synchronizedList(new ArrayList<String>());
	private String mLaunch;
	private int mBadge;

	private PushManager(Context context) { mContext = context; }

	public static synchronized PushManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) sInstance = new PushManager(app);
		return sInstance;
	}

	/** Keeps the push JSON (extra PUSH_RECEIVE_EVENT) of the intent that opened the activity. */
	public void onStartup(Context context) {
		Intent i = context instanceof Activity ? ((Activity) context).getIntent() : null;
		if (i != null && i.hasExtra("PUSH_RECEIVE_EVENT")) mLaunch = i.getStringExtra("PUSH_RECEIVE_EVENT");
	}

	public void registerForPushNotifications() {
		SharedPreferences p = prefs(mContext);
		String token = p.getString("token", null);
		// The token is a random UUID kept in preferences, not one issued by a push service.
		if (token == null) p.edit().putString("token", token = UUID.randomUUID().toString()).apply();
		String pkg = mContext.getPackageName();
		mContext.sendBroadcast(new Intent(pkg + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION").setPackage(pkg)
				.putExtra("REGISTER_EVENT", token));
	}

	public String getLaunchNotification() { return mLaunch; }
	public void clearLaunchNotification() { mLaunch = null; }
	public List<String> getPushHistory() { return mHistory; }
	public void clearPushHistory() { mHistory.clear(); }
	/**
	 * The badge count is only stored here; no launcher icon is updated.
	 */
	public void setBadgeNumber(int n) { mBadge = n; }
	public void addBadgeNumber(int delta) { mBadge += delta; }
	public int getBadgeNumber() { return mBadge; }

	public static int scheduleLocalNotification(Context c, String message, int seconds) {
		return scheduleLocalNotification(c, message, null, seconds);
	}

	/** An alarm that, when it fires, broadcasts the message as a push arrives; answers its id. */
	public static int scheduleLocalNotification(Context c, String message, Bundle extras, int seconds) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("title", message);
		if (extras != null) {
			Map<String, Object> user = new HashMap<String, Object>();
			for (String k : extras.keySet()) user.put(k, extras.get(k));
			json.put("userdata", new JSONObject(user));
		}
		SharedPreferences p = prefs(c);
		int id = p.getInt("alarm", 0) + 1;
		p.edit().putInt("alarm", id).apply();
		Intent i = pushIntent(c).putExtra("pw_data_json_string", new JSONObject(json).toString());
		alarms(c).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L,
				PendingIntent.getBroadcast(c, id, i, PendingIntent.FLAG_IMMUTABLE));
		return id;
	}

	public static void clearLocalNotification(Context c, int id) {
		PendingIntent pi = PendingIntent.getBroadcast(c, id, pushIntent(c),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
		if (pi != null) {
			alarms(c).cancel(pi);
			pi.cancel();
		}
	}

	/** Ids count up from 1, so all of them are cancelled. */
	public static void clearLocalNotifications(Context c) {
		for (int id = prefs(c).getInt("alarm", 0); id > 0; id--) clearLocalNotification(c, id);
	}

	private static Intent pushIntent(Context c) {
		return new Intent(c.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").setPackage(c.getPackageName());
	}

	private static AlarmManager alarms(Context c) {
		return (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
	}

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("pushwoosh", Context.MODE_PRIVATE);
	}
}
