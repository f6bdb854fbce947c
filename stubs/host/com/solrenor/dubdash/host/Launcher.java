/*
 * The host's part: starts com.solrenor.dubdash.XDubDash under Robolectric as Android would, with the
 * Play billing stand-in as the device's store and a 1280x720 surface, prints logcat to standard
 * output and turns lines of standard input into touches, Back, pause/resume and pushes.
 */
package com.solrenor.dubdash.host;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingService;
import com.solrenor.dubdash.Manifest;
import com.solrenor.dubdash.XDubDash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

public class Launcher
{
	public static void main(String[] _args)
	{
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Robolectric runs the game as one test. */
	@RunWith(RobolectricTestRunner.class)
	public static class Session
	{
		@Test
		public void run() throws Exception
		{
			ShadowLog.stream = System.out;
			PlayBillingService.install(RuntimeEnvironment.getApplication());
			// A new random ANDROID_ID each run, where a device keeps the same one.
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
			ActivityController<XDubDash> controller = Robolectric.buildActivity(XDubDash.class).setup();
			XDubDash activity = controller.get();
			GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 1280, 720);
			settle();

			boolean paused = false;
			BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = input.readLine()) != null; settle())
			{
				String[] words = line.trim().split("\\s+", 2);
				int action = indexOf(words[0], "down", "up", "move", "cancel");
				float[] xy = action >= 0 && words.length > 1 ? point(words[1]) : null;
				if (xy != null)
				{
					long now = SystemClock.uptimeMillis();
					MotionEvent event = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
					view.dispatchTouchEvent(event);
					event.recycle();
				}
				else if (words[0].equals("back"))
					activity.onBackPressed();
				else if (words[0].equals("pause"))
				{
					if (!paused)
						controller.pause().stop();
					paused = true;
				}
				else if (words[0].equals("resume"))
				{
					if (paused)
						controller.restart().resume();
					paused = false;
				}
				else if (words[0].equals("push") && words.length > 1)
					activity.sendBroadcast(new Intent(activity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", words[1]), Manifest.permission.C2D_MESSAGE);
				else
					System.out.println("commands: down X Y, move X Y, up X Y, cancel X Y, back, pause, resume, push JSON");
			}
			if (!paused)
				controller.pause().stop();
			controller.destroy();
			settle();
		}

		/** Lets the main looper and the GL thread run for a moment. */
		private static void settle() throws InterruptedException
		{
			for (int i = 0; i < 5; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(40);
			}
		}

		/** "X Y" as two numbers, or null. */
		private static float[] point(String _xy)
		{
			String[] xy = _xy.split("\\s+");
			try
			{
				return xy.length == 2 ? new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) } : null;
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}

		private static int indexOf(String _word, String... _words)
		{
			for (int i = 0; i < _words.length; i++)
				if (_words[i].equals(_word))
					return i;
			return -1;
		}
	}
}
