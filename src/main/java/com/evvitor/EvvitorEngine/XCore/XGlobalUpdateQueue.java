/*
 * Hands Runnable work to a GL surface's event queue so it runs on that surface's render thread. It
 * also supplies abstract Runnable bases that carry up to three values: a caller builds a
 * RunnableV1, V2 or V3 with its arguments, overrides the typed run, and passes it to xQueueEvent.
 * The surface stored by xInit is the one shared target for every queued task, so xInit must come
 * first; until then, queued tasks are silently dropped.
 */
package com.evvitor.EvvitorEngine.XCore;

import android.opengl.GLSurfaceView;

public class XGlobalUpdateQueue
{
	// -------------------------------------------------------------------------------------- CALLBACKS
	
	public static abstract class RunnableV0 implements Runnable
	{	
	}

	
	/**
	 * Stores its argument at construction, so the value is fixed when the task is queued, and the
	 * no-argument run forwards it to the typed run on whichever thread executes the task.
	 */
	public static abstract class RunnableV1<V0> implements Runnable
	{
		private V0 mValue0;
		
		
		public RunnableV1(V0 _value0)
		{
			mValue0 = _value0;
		}
		
		
		@Override
		public void run()
		{
			run(mValue0);
		}
		
		
		protected abstract void run(V0 _value0);
	}
	
	
	public static abstract class RunnableV2<V0, V1> implements Runnable
	{
		private V0 mValue0;
		private V1 mValue1;
		
		
		public RunnableV2(V0 _value0, V1 _value1)
		{
			mValue0 = _value0;
			mValue1 = _value1;
		}

		
		@Override
		public void run()
		{
			run(mValue0, mValue1);
		}
		
		
		protected abstract void run(V0 _value0, V1 _value1);
	}
	

	
	public static abstract class RunnableV3<V0, V1, V2> implements Runnable
	{
		private V0 mValue0;
		private V1 mValue1;
		private V2 mValue2;
		
		
		public RunnableV3(V0 _value0, V1 _value1, V2 _value2)
		{
			mValue0 = _value0;
			mValue1 = _value1;
			mValue2 = _value2;
		}

		
		@Override
		public void run()
		{
			run(mValue0, mValue1, mValue2);
		}
		
		
		protected abstract void run(V0 _value0, V1 _value1, V2 _value2);
	}
	
	// ------------------------------------------------------------------------------------- CALLBACKS

	// --------------------------------------------------------------------------------------- PUBLIC
	public static void xInit(GLSurfaceView _surfaceView)
	{
		msSurfaceView = _surfaceView;
	}

	public static void xQueueEvent(Runnable _runnable)
	{
		if (msSurfaceView != null)
			msSurfaceView.queueEvent(_runnable);
	}
	// -------------------------------------------------------------------------------------- PUBLIC

	// ---------------------------------------------------------------------------------- PRIVATE --
	private static GLSurfaceView msSurfaceView = null;
	// -------------------------------------------------------------------------------------- PRIVATE
}
