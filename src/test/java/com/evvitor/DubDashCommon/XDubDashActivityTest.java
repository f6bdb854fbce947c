package com.evvitor.DubDashCommon;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;

import com.solrenor.dubdash.XDubDash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static com.solrenor.dubdash.EngineLog.await;
import static com.solrenor.dubdash.EngineLog.lines;
import static com.solrenor.dubdash.EngineLog.start;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class XDubDashActivityTest
{
	@Test
	public void startInitsEngineAndCopiesAssetsOncePerVersion() throws Exception
	{
		Activity activity = start().get();
		assertEquals("xInit(" + activity.getCacheDir() + "/Resources/, " + activity.getFilesDir() + "/, " + Build.MANUFACTURER + ", " + Build.PRODUCT + ", " + Build.VERSION.RELEASE + ")", lines().get(0));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("installedAssets_v1020008", false));
		File copy = null;
		for (String asset : new String(activity.getAssets().open("Resources.index").readAllBytes()).split("\n"))
		{
			copy = new File(activity.getCacheDir(), asset);
			try (InputStream in = activity.getAssets().open(asset))
			{
				assertArrayEquals(asset, in.readAllBytes(), Files.readAllBytes(copy.toPath()));
			}
		}
		Files.write(copy.toPath(), new byte[] { 1 });
		start();
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(copy.toPath()));
	}
}
