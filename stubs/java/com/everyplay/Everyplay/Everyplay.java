/* Stand-in for the Everyplay SDK (not served by any registry here): an in-memory recording session, listener called synchronously. */
package com.everyplay.Everyplay;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class Everyplay
{
	private static IEveryplayListener sListener;
	private static boolean sRecording, sHasLastRecording;
	private static final JSONObject sSessionData = new JSONObject();

	private Everyplay() {}

	public static void configureEveryplay(String clientId, String clientSecret, String redirectUri) {}

	public static void initEveryplay(IEveryplayListener listener, Activity activity)
	{
		sListener = listener;
		listener.onEveryplayReadyForRecording(1);
	}

	public static boolean isRecordingSupported() { return sListener != null; }
	public static boolean isRecording() { return sRecording; }

	public static void startRecording()
	{
		if (sRecording) return;
		sRecording = true;
		sListener.onEveryplayRecordingStarted();
	}

	public static void stopRecording()
	{
		if (!sRecording) return;
		sRecording = false;
		sHasLastRecording = true;
		sListener.onEveryplayRecordingStopped();
	}

	public static void mergeSessionDeveloperData(JSONObject data) throws JSONException
	{
		for (Iterator<String> keys = data.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			sSessionData.put(key, data.get(key));
		}
	}

	/** For tests: the merged session data, and the listener to drive the callbacks that never happen here. */
	public static JSONObject getSessionDeveloperData() { return sSessionData; }
	public static IEveryplayListener getListener() { return sListener; }

	public static void showEveryplay()
	{
		sListener.onEveryplayShown();
		sListener.onEveryplayHidden(); // its screen closes at once here
	}

	public static void playLastRecording()
	{
		if (sHasLastRecording) showEveryplay();
	}
}
