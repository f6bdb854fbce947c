/*
 * Tests the analytics wrapper: the user id, version and session set at start, and how pending
 * parameters attach to plain and timed events. Results are read from the fields and events of the
 * FlurryAgent used in tests.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.solrenor.dubdash.XDubDash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static com.solrenor.dubdash.EngineLog.start;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class XFlurryTest
{
	/**
	 * Most recent event recorded by FlurryAgent.
	 */
	private static FlurryAgent.Event last()
	{
		List<FlurryAgent.Event> e = FlurryAgent.events;
		return e.get(e.size() - 1);
	}

	@Test
	public void startSetsMd5UserIdVersionAndSession()
	{
		while (XFlurry.xIsSessionActive()) // activities of earlier tests are never stopped
			XFlurry.onStop();
		// Sets the device id from which the user id asserted below is derived.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		ActivityController<XDubDash> c = start();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FlurryAgent.userId);
		assertEquals("1.2.8", FlurryAgent.versionName);
		assertTrue(XFlurry.xIsSessionActive());
		c.stop();
		assertFalse(XFlurry.xIsSessionActive());
		// With no device id, start leaves the user id null yet still opens a session.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		FlurryAgent.userId = null;
		start();
		assertNull(FlurryAgent.userId);
		assertTrue(XFlurry.xIsSessionActive());
	}

	@Test
	public void logEventTakesPendingParametersOnce()
	{
		start();
		// A second put under the same key replaces the first, and the pending parameters are
		// cleared after being logged once.
		XFlurry.xPutParameter("k", "a");
		XFlurry.xPutParameter("k", "b");
		assertEquals(1, XFlurry.xLogEvent("e", false));
		assertEquals(Collections.singletonMap("k", "b"), last().params);
		assertEquals(1, XFlurry.xLogEvent("f", false));
		assertTrue(last().params.isEmpty());
		// With eleven pending parameters, xLogEvent returns 3 and logs nothing, so the last event
		// stays "f".
		for (int i = 0; i < 11; i++)
			XFlurry.xPutParameter("k" + i, "v");
		assertEquals(3, XFlurry.xLogEvent("g", false));
		assertEquals("f", last().id);
	}

	@Test
	public void endTimedEventClosesItWithPendingParametersOnce()
	{
		start();
		assertEquals(1, XFlurry.xLogEvent("t", true));
		FlurryAgent.Event t = last();
		// Parameters put while a timed event is open attach when it ends, and are cleared
		// afterward.
		XFlurry.xPutParameter("k", "v");
		XFlurry.xEndTimedEvent("t");
		assertFalse(t.open);
		assertEquals(Collections.singletonMap("k", "v"), t.params);
		XFlurry.xLogEvent("u", true);
		XFlurry.xEndTimedEvent("u");
		assertFalse(last().open);
		assertTrue(last().params.isEmpty());
	}
}
