/*
 * Tests the push wrapper: registration at start, delivery of push broadcasts only while resumed,
 * pushes in new intents, local notifications through scheduled alarms, the launch notification and
 * the badge count.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.app.AlarmManager;
import android.content.Intent;

import com.solrenor.dubdash.Manifest;
import com.solrenor.dubdash.XDubDash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solrenor.dubdash.EngineLog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XPushwooshTest
{
	/**
	 * Messages logged under the tag EvvitorEngine.
	 */
	private static List<String> log()
	{
		List<String> l = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("EvvitorEngine"))
			l.add(i.msg);
		return l;
	}

	/**
	 * Broadcasts a push with its JSON under the receive action and the required permission, then
	 * idles before returning.
	 */
	private static void push(String json)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.solrenor.dubdash.action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", json), Manifest.permission.C2D_MESSAGE);
		idle();
	}

	@Test
	public void startRegistersForPushes()
	{
		start();
		idle();
		assertTrue(log().containsAll(Arrays.asList("XPushwoosh: onRegisterActionReceive", "XPushwoosh: register")));
	}

	@Test
	public void pushesReachEngineOnlyWhileResumed()
	{
		// Pushes sent while paused must not reach the engine or the history, while pushes sent
		// after resume do.
		ActivityController<XDubDash> c = start();
		push("{\"a\":1}");
		await("xNativeCallbackOnReceive({\"a\":1})");
		assertEquals(Arrays.asList("{\"a\":1}"), Arrays.asList(XPushwoosh.xGetPushHistory()));
		// Clearing here leaves only the later push in the history.
		XPushwoosh.xClearPushHistory();
		c.pause();
		XPushwoosh.onPause();
		push("{\"b\":2}");
		c.resume();
		push("{\"c\":3}");
		await("xNativeCallbackOnReceive({\"c\":3})");
		assertFalse(lines().contains("xNativeCallbackOnReceive({\"b\":2})"));
		assertEquals(Arrays.asList("{\"c\":3}"), Arrays.asList(XPushwoosh.xGetPushHistory()));
	}

	@Test
	public void newIntentWithPushIsLoggedAndRemoved()
	{
		ActivityController<XDubDash> c = start();
		// The push in a new intent is logged, and the extra is removed from the activity's intent.
		c.newIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", "{}"));
		assertTrue(log().contains("XPushwoosh: checkMessage: push message is {}"));
		assertFalse(c.get().getIntent().hasExtra("PUSH_RECEIVE_EVENT"));
	}

	@Test
	public void localNotificationsArriveAsPushesWithExtrasOnce() throws Exception
	{
		ShadowAlarmManager am = shadowOf(start().get().getSystemService(AlarmManager.class));
		// The extra goes only into the next scheduled notification's userdata, so "yo" arrives
		// without one.
		XPushwoosh.xPutExtra("k", "v");
		int one = XPushwoosh.xScheduleLocalNotification("hi", 60);
		XPushwoosh.xScheduleLocalNotification("yo", 5);
		// Firing every scheduled alarm delivers the local notifications as pushes.
		for (ShadowAlarmManager.ScheduledAlarm s : am.getScheduledAlarms())
			s.operation.send();
		idle();
		await("xNativeCallbackOnReceive({\"title\":\"hi\",\"userdata\":{\"k\":\"v\"}})");
		await("xNativeCallbackOnReceive({\"title\":\"yo\"})");
		// Clearing by the returned id cancels one of the two alarms, and clearing all removes
		// every alarm.
		XPushwoosh.xClearLocalNotification(one);
		assertEquals(1, am.getScheduledAlarms().size());
		XPushwoosh.xScheduleLocalNotification("x", 9);
		XPushwoosh.xClearLocalNotifications();
		assertTrue(am.getScheduledAlarms().isEmpty());
	}

	@Test
	public void launchNotificationAndBadge()
	{
		// The push extra in the launch intent is kept as the launch notification until it is
		// cleared.
		Robolectric.buildActivity(XDubDash.class, new Intent().putExtra("PUSH_RECEIVE_EVENT", "{\"l\":1}")).setup();
		assertEquals("{\"l\":1}", XPushwoosh.xGetLaunchNotification());
		XPushwoosh.xClearLaunchNotification();
		assertNull(XPushwoosh.xGetLaunchNotification());
		// Adding 2 to a badge set to 3 gives 5.
		XPushwoosh.xSetBadgeNumber(3);
		XPushwoosh.xAddBadgeNumber(2);
		assertEquals(5, XPushwoosh.xGetBadgeNumber());
	}
}
