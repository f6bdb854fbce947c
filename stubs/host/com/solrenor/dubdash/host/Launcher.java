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
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingService;
import com.solrenor.dubdash.Manifest;
import com.solrenor.dubdash.XDubDash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

public class Launcher
{
	public static void main(String[] _args)
	{
		System.exit(JUnitCore.runClasses(Session.class).wasSuccessful() ? 0 : 1);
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
			ActivityController<XDubDash> controller = Robolectric.buildActivity(XDubDash.class).setup();
			XDubDash activity = controller.get();
			GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 1280, 720);
			settle();

			BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = input.readLine()) != null; settle())
			{
				String[] words = line.trim().split("\\s+", 2);
				int action = indexOf(words[0], "down", "up", "move", "cancel");
				if (action >= 0)
				{
					String[] xy = words[1].split("\\s+");
					long now = SystemClock.uptimeMillis();
					MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
					view.dispatchTouchEvent(event);
					event.recycle();
				}
				else if (words[0].equals("back"))
					activity.onBackPressed();
				else if (words[0].equals("pause"))
					controller.pause().stop();
				else if (words[0].equals("resume"))
					controller.restart().resume();
				else if (words[0].equals("push") && words.length > 1)
					activity.sendBroadcast(new Intent(activity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", words[1]), Manifest.permission.C2D_MESSAGE);
				else
					System.out.println("commands: down X Y, move X Y, up X Y, cancel X Y, back, pause, resume, push JSON");
			}
			controller.pause().stop().destroy();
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

		private static int indexOf(String _word, String... _words)
		{
			for (int i = 0; i < _words.length; i++)
				if (_words[i].equals(_word))
					return i;
			return -1;
		}
	}
}
