/*
 * Checks that callbacks put from another thread run in order on the thread calling xRunCallbacks,
 * including a callback that is put while that run is in progress.
 */
package com.evvitor.EvvitorEngine.XCore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class XUpdateCallbackQueueTest
{
	@Test
	public void callbacksRunInOrderIncludingOnesPutWhileRunning() throws Exception
	{
		final List<String> ran = new ArrayList<>();
		Thread producer = new Thread(() -> {
			XUpdateCallbackQueue.xPut(() -> ran.add("a"));
			// CallbackV1 hands its constructor value "b" to callback when it runs.
			XUpdateCallbackQueue.xPut(new XUpdateCallbackQueue.CallbackV1<String>("b")
			{
				@Override
				protected void callback(String _value)
				{
					ran.add(_value);
					// Put during the run, and the assertion requires it to run within the same
					// xRunCallbacks.
					XUpdateCallbackQueue.xPut(() -> ran.add("c"));
				}
			});
		});
		producer.start();
		producer.join();
		XUpdateCallbackQueue.xRunCallbacks();
		assertEquals(List.of("a", "b", "c"), ran);
	}
}
