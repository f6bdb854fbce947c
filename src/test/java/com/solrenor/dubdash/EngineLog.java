package com.solrenor.dubdash;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What reached the native engine stand-in, which logs each call under the tag DubDashEngine. */
public final class EngineLog
{
	public static ActivityController<XDubDash> start()
	{
		return Robolectric.buildActivity(XDubDash.class).setup();
	}

	public static List<String> lines()
	{
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DubDashEngine"))
			lines.add(item.msg);
		return lines;
	}

	/** Waits up to 10 s (the GL thread runs the callbacks) for a line starting with the prefix. */
	public static String await(String _prefix)
	{
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; idle())
		{
			for (String line : lines())
				if (line.startsWith(_prefix))
					return line;
			try { Thread.sleep(20); } catch (InterruptedException e) { break; }
		}
		fail("engine never got " + _prefix + " in " + lines());
		return null;
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
