/*
 * Tests the game's GL view: frames reach the engine after a resize with a delta of one sixtieth of
 * a second, and the renderer resets or smooths its frame delta.
 */
package com.evvitor.DubDashCommon;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.solrenor.dubdash.EngineLog.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class XDubDashViewTest
{
	/** The only test that gives a surface: a second one in this JVM ends the process. */
	@Test
	public void gameLoopRendersFramesAtSixtyHertz() throws Exception
	{
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) start().get().findViewById(android.R.id.content)).getChildAt(0);
		// The surface callbacks are driven by hand at 1280 by 720, and the engine must then
		// receive xResize.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 1280, 720);
		await("xResize(1280, 720)");
		List<String> frames = new ArrayList<>();
		// Polls every 100 ms for up to ten seconds, rebuilding the list from the resize line
		// onward until three frames appear.
		for (long end = System.currentTimeMillis() + 10000; frames.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(100))
		{
			frames.clear();
			for (String line : lines().subList(lines().indexOf("xResize(1280, 720)"), lines().size()))
				if (line.startsWith("xUpdateAndRender("))
					frames.add(line);
		}
		assertEquals(3, frames.size());
		// Takes the text inside the third frame's parentheses and expects 1/60 s within 1 ms.
		double dt = Double.parseDouble(frames.get(2).replaceAll(".*\\((.*)\\).*", "$1"));
		assertEquals(1 / 60.0, dt, 0.001);
	}

	@Test
	public void deltaResetsAfterGapsAndOtherwiseEasesTowardMovingAverage() throws Exception
	{
		start();
		// The nested Renderer is built by reflection, so onDrawFrame can run without a surface.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.callConstructor(Class.forName(XDubDashView.class.getName() + "$Renderer").asSubclass(GLSurfaceView.Renderer.class));
		double frame = 1000 / 60.0;
		long[] gaps = { 300, 33, 251, 250 };
		// A 300 ms gap resets the delta to one frame, 16.667 ms. A 33 ms gap moves it a quarter of
		// the way toward (59 × 16.667 + 33) / 60 = 16.939, giving 16.735. A 251 ms gap resets,
		// while a 250 ms gap eases, so the reset starts above 250 ms.
		double[] smoothed = { frame, frame + ((59 * frame + 33) / 60 - frame) / 4, frame, frame + ((59 * frame + 250) / 60 - frame) / 4 };
		for (int i = 0; i < gaps.length; i++)
		{
			SystemClock.sleep(gaps[i]);
			renderer.onDrawFrame(null);
			assertEquals(smoothed[i], (double) ReflectionHelpers.getField(renderer, "mSmoothedDeltaRealTime"), 1e-9);
		}
	}
}
