/*
 * Robolectric tests of the game activity. EngineLog's start builds and starts it, and lines and
 * await read the engine calls it records. The tests cover the init call and the once-per-version
 * asset copy, the order of lifecycle calls, the mapping of multi-touch events, and the backup
 * agent plus its data-changed signal.
 */
package com.evvitor.DubDashCommon;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.preference.PreferenceManager;

import com.evvitor.EvvitorEngine.XWrapper.XAndroidBackupManager;
import com.solrenor.dubdash.XDubDash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.solrenor.dubdash.EngineLog.await;
import static com.solrenor.dubdash.EngineLog.lines;
import static com.solrenor.dubdash.EngineLog.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XDubDashActivityTest
{
	@Test
	public void startInitsEngineAndCopiesAssetsOncePerVersion() throws Exception
	{
		Activity activity = start().get();
		// The first engine call must be xInit with the extracted resources folder under the cache
		// dir, the files dir, and the device build fields.
		assertEquals("xInit(" + activity.getCacheDir() + "/Resources/, " + activity.getFilesDir() + "/, " + Build.MANUFACTURER + ", " + Build.PRODUCT + ", " + Build.VERSION.RELEASE + ")", lines().get(0));
		// This flag marks the assets as installed for this version, and the second start below
		// depends on it.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("installedAssets_v1020008", false));
		File copy = null;
		// Resources.index lists one asset path per line. Each asset must be copied byte for byte
		// under the cache dir, and copy ends as the last one listed.
		for (String asset : new String(activity.getAssets().open("Resources.index").readAllBytes()).split("\n"))
		{
			copy = new File(activity.getCacheDir(), asset);
			try (InputStream in = activity.getAssets().open(asset))
			{
				assertArrayEquals(asset, in.readAllBytes(), Files.readAllBytes(copy.toPath()));
			}
		}
		// The last copied asset is overwritten with one byte and the activity is started again.
		// Because the flag is set, nothing is recopied, so the byte survives.
		Files.write(copy.toPath(), new byte[] { 1 });
		start();
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void lifecycleReachesEngineInOrder()
	{
		// Only xNativeOn calls are kept, so other engine calls do not affect the check on order.
		start().pause().stop();
		List<String> calls = new ArrayList<>();
		for (String line : lines())
			if (line.startsWith("xNativeOn"))
				calls.add(line);
		assertEquals(List.of("xNativeOnStart()", "xNativeOnPause()", "xNativeOnStop()"), calls);
	}

	@Test
	public void touchesReachEngineWithActingPointer()
	{
		View view = ((ViewGroup) start().get().findViewById(android.R.id.content)).getChildAt(0);
		// POINTER_DOWN and POINTER_UP carry pointer index 1 in their shifted index bits, so the
		// second pointer is the one acting.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL };
		for (int action : actions)
		{
			MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			ids[1].id = 1;
			at[0].x = 10;
			at[0].y = 20;
			at[1].x = 30;
			at[1].y = 40;
			// Each event has two pointers: id 0 at (10, 20) and id 1 at (30, 40).
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Waits for the cancel line, the last one sent, before reading the touches.
		await("xTouchEvent(3");
		List<String> touches = new ArrayList<>();
		for (String line : lines())
			if (line.startsWith("xTouchEvent"))
				touches.add(line);
		// Down and pointer-down map to 0, up and pointer-up to 1, move to 2 and cancel to 3. Each
		// reports the acting pointer, so the pointer events carry (30, 40), and move yields a
		// single line for pointer 0.
		assertEquals(List.of("xTouchEvent(0, 10.000000, 20.000000)", "xTouchEvent(0, 30.000000, 40.000000)", "xTouchEvent(2, 10.000000, 20.000000)",
			"xTouchEvent(1, 30.000000, 40.000000)", "xTouchEvent(1, 10.000000, 20.000000)", "xTouchEvent(3, 10.000000, 20.000000)"), touches);
	}

	@Test
	public void backupAgentCoversStoreAndDataChangesReachBackupManager() throws Exception
	{
		Activity activity = start().get();
		// The engine's data-changed call must reach the platform BackupManager, as the shadow
		// records.
		XAndroidBackupManager.xDataChanged();
		assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());

		// Robolectric runs the agent and its helpers, but not the native file snapshot.
		XDubDashBackup agent = Robolectric.setupBackupAgent(XDubDashBackup.class);
		File state = new File(activity.getCacheDir(), "state");
		state.createNewFile();
		// Runs with no old state and an empty output. The state file is created first so that its
		// descriptor can open.
		agent.onBackup(null, BackupDataOutputFactory.newInstance(), ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE));
		assertEquals("Backup", ShadowLog.getLogsForTag("DubDashBackupAgent").get(0).msg);
		// The dispatcher's helper map, read by reflection, must hold exactly one key, GameData,
		// and that helper must back up only GameData/Store.xml.
		Map<?, ?> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
		assertEquals(Set.of("GameData"), helpers.keySet());
		assertArrayEquals(new String[] { "GameData/Store.xml" }, ReflectionHelpers.getField(helpers.get("GameData"), "mFiles"));
	}
}
