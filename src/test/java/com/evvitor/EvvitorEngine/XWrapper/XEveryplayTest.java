/*
 * Tests the recording wrapper: readiness at start, start and stop of recording, playback, the
 * share view, merging of session data, and the forwarding of each remaining listener callback to
 * the engine.
 */
package com.evvitor.EvvitorEngine.XWrapper;

import com.everyplay.Everyplay.Everyplay;
import com.everyplay.Everyplay.IEveryplayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvitor.EvvitorEngine.XWrapper.XEveryplay.*;
import static com.solrenor.dubdash.EngineLog.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class XEveryplayTest
{
	private static final String P = "xNativeCallbackOnEveryplay";

	/**
	 * Waits for the last expected callback, then compares every recorded callback without its
	 * prefix, in order, so an extra or missing callback fails the test.
	 */
	private static void everyplay(String... expected)
	{
		await(P + expected[expected.length - 1]);
		List<String> got = new ArrayList<>();
		for (String line : lines())
			if (line.startsWith(P))
				got.add(line.substring(P.length()));
		assertEquals(Arrays.asList(expected), got);
	}

	@Test
	public void startMakesRecordingReady()
	{
		start();
		// Start alone must produce ReadyForRecording(1).
		everyplay("ReadyForRecording(1)");
		assertTrue(xIsRecordingSupported());
	}

	@Test
	public void recordingStartsStopsOnceAndPlaysBack()
	{
		start();
		// Repeated starts and stops each yield one callback, as the expected list below shows.
		xStartRecording();
		xStartRecording();
		assertTrue(xIsRecording());
		xStopRecording();
		xStopRecording();
		assertFalse(xIsRecording());
		xPlayLastRecording();
		everyplay("ReadyForRecording(1)", "RecordingStarted()", "RecordingStopped()", "Shown()", "Hidden()");
	}

	@Test
	public void showEveryplayOpensAndCloses()
	{
		start();
		xShowEveryplay();
		everyplay("ReadyForRecording(1)", "Shown()", "Hidden()");
	}

	@Test
	public void mergeTakesJsonObjectsOnly() throws Exception
	{
		start();
		xMergeSessionDeveloperData("{\"score\":7}");
		String merged = Everyplay.getSessionDeveloperData().toString();
		assertEquals(7, Everyplay.getSessionDeveloperData().getInt("score"));
		// Truncated JSON and a JSON array are both ignored, leaving the merged data unchanged.
		xMergeSessionDeveloperData("{\"level\"");
		xMergeSessionDeveloperData("[1]");
		assertEquals(merged, Everyplay.getSessionDeveloperData().toString());
	}

	@Test
	public void otherCallbacksReachTheEngineWithTheirValues()
	{
		start();
		// The listener registered at start is called directly for each remaining callback.
		IEveryplayListener l = Everyplay.getListener();
		l.onEveryplayFaceCamSessionStarted();
		l.onEveryplayFaceCamRecordingPermission(1);
		l.onEveryplayFaceCamSessionStopped();
		l.onEveryplayUploadDidStart(3);
		l.onEveryplayUploadDidProgress(3, 0.5);
		l.onEveryplayUploadDidComplete(3);
		l.onEveryplayThumbnailReadyAtTextureId(9, 1);
		l.onEveryplayAccountDidChange();
		// Double values reach the engine with six decimals, so 0.5 becomes 0.500000.
		everyplay("ReadyForRecording(1)", "FaceCamSessionStarted()", "FaceCamRecordingPermission(1)", "FaceCamSessionStopped()",
			"UploadDidStart(3)", "UploadDidProgress(3, 0.500000)", "UploadDidComplete(3)", "ThumbnailReadyAtTextureId(9, 1)",
			"AccountDidChange()");
	}
}
