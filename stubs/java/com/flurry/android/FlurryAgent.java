/* Stand-in for the Flurry Analytics SDK (its old API is not served by any registry here): records analytics on the device, sends nothing. */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	/** One recorded event; open while a timed event has not been ended. */
	public static final class Event {
		public final String id;
		public final Map<String, String> params = new HashMap<String, String>();
		public boolean open;
		Event(String id, Map<String, String> p, boolean timed) {
			this.id = id;
			if (p != null) params.putAll(p);
			open = timed;
		}
	}

	public static final List<Event> events = new ArrayList<Event>();
	public static String userId, versionName;
	static String apiKey;
	static boolean logEnabled;
	static int sessions;

	private FlurryAgent() {}

	public static void setUserId(String id) { userId = id; }
	public static void setVersionName(String name) { versionName = name; }
	public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }
	/**
	 * Keeps only the key; the context is ignored.
	 */
	public static void init(Context context, String key) { apiKey = key; }
	/**
	 * Both arguments are ignored; only a nesting count changes.
	 */
	public static void onStartSession(Context context, String key) { sessions++; }
	public static void onEndSession(Context context) { if (sessions > 0) sessions--; }
	public static boolean isSessionActive() { return sessions > 0; }

	public static FlurryEventRecordStatus logEvent(String id, boolean timed) {
		return logEvent(id, null, timed);
	}

	public static synchronized FlurryEventRecordStatus logEvent(String id, Map<String, String> p, boolean timed) {
		if (apiKey == null) return FlurryEventRecordStatus.kFlurryEventFailed;
		if (p != null && p.size() > 10) return FlurryEventRecordStatus.kFlurryEventParamsCountExceeded;
		events.add(new Event(id, p, timed));
		return FlurryEventRecordStatus.kFlurryEventRecorded;
	}

	public static void endTimedEvent(String id) { endTimedEvent(id, null); }

	public static synchronized void endTimedEvent(String id, Map<String, String> p) {
		for (Event e : events)
			if (e.open && e.id.equals(id)) {
				e.open = false;
				if (p != null) e.params.putAll(p);
				return;
			}
	}
}
