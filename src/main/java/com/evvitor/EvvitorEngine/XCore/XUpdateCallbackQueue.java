/*
 * Collects callbacks from any thread in a lock-free concurrent queue and runs them later, when
 * some thread calls xRunCallbacks. The one- and two-value bases let a caller capture arguments at
 * the moment of xPut and receive them in the typed callback when the queue is drained.
 */
package com.evvitor.EvvitorEngine.XCore;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class XUpdateCallbackQueue
{
	// -------------------------------------------------------------------------------------- CALLBACKS

	public static interface Callback
	{
		public void callback();
	}
	
	
	public static abstract class CallbackV1<V0> implements Callback
	{
		private V0 mValue0;
		
		public CallbackV1(V0 _value0)
		{
			mValue0 = _value0;
		}
		
		@Override
		public void callback() 
		{
			callback(mValue0);
		}
		
		
		protected abstract void callback(V0 _value0);
	}
	
	
	public static abstract class CallbackV2<V0, V1> implements Callback
	{
		private V0 mValue0;
		private V1 mValue1;
		
		public CallbackV2(V0 _value0, V1 _value1)
		{
			mValue0 = _value0;
			mValue1 = _value1;
		}

		
		@Override
		public void callback()
		{
			callback(mValue0, mValue1);
		}
		
		
		protected abstract void callback(V0 _value0, V1 _value1);
	}
	
	// ------------------------------------------------------------------------------------- CALLBACKS
	
	public static void xPrint(int _value)
	{
		Log.d("XUpdateCallbackQueue", "Test: " + _value);
	}
	
	/**
	 * Builds a one-value callback holding 100 and invokes it directly, so it logs "Test: 100"
	 * without passing through the queue.
	 */
	public static void xTest()
	{
		Callback c = new CallbackV1<Integer>(100)
		{
			@Override
			protected void callback(Integer _value0)
			{
				XUpdateCallbackQueue.xPrint(_value0);
			}};
			
		c.callback();
	}
	
	
	public static void xPut(Callback _callback)
	{
		msCallbackQueue.add(_callback);
	}
	
	
	/**
	 * Polls until the queue is empty, so callbacks added during the loop, by another thread or by
	 * a running callback, also run in this same call. A callback that throws stops the loop and
	 * leaves the rest queued.
	 */
	public static void xRunCallbacks()
	{
		Callback callback = msCallbackQueue.poll();
		
		while (callback != null)
		{
			callback.callback();
			callback = msCallbackQueue.poll();
		}
	}	
	
	
	// ---------------------------------------------------------------------------------- PRIVATE --
	private static ConcurrentLinkedQueue<Callback> msCallbackQueue = new ConcurrentLinkedQueue<XUpdateCallbackQueue.Callback>();
	
	private static final String TAG = "EvvitorEngine";
    // -------------------------------------------------------------------------------------- PRIVATE
}
