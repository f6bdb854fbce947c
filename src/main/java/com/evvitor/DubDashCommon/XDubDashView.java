/*
 * OpenGL ES 2 surface view that drives the native game loop. Its renderer calls native
 * update-and-render on each frame with a smoothed frame time, requests the next frame, and
 * forwards surface size changes. Touch input becomes numbered event codes that are deferred
 * through XGlobalUpdateQueue rather than sent to native code directly. A static reference to the
 * last constructed view lets the renderer and static helpers reach it.
 */
package com.evvitor.DubDashCommon;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.evvitor.EvvitorEngine.XCore.XGlobalUpdateQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class XDubDashView extends GLSurfaceView
{
	public XDubDashView(Context context)
	{
		super(context);
		
		// create view
		msInstance = this;
		// Must be set before setRenderer so that a GLES 2 context is requested.
		setEGLContextClientVersion(2);
		mRenderer = new Renderer();
	    setRenderer(mRenderer);
	    // The mode is on-demand, but onDrawFrame requests another render every time, so frames run
	    // back to back.
	    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	    // Asks to keep the EGL context across pause, because onSurfaceCreated exits the process if
	    // the surface is created a second time.
	    setPreserveEGLContextOnPause(true);
	    
	    // init XGlobalUpdateQueue for event handling
	    XGlobalUpdateQueue.xInit(this);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh)
	{
	}
	
	/**
	 * Static so it can be called without a view reference; it depends on msInstance having been
	 * set by the constructor.
	 */
	private static void setFixedSize(int width, int height)
	{
		msInstance.getHolder().setFixedSize(width, height);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		try
		{
			// get active touch
			float x = motionEvent.getX();
			float y = motionEvent.getY();
			// Uses the pointer that caused the action. For a move the action index is 0, so only
			// the first pointer's position is sent.
			int pointerIndex = motionEvent.getActionIndex();
			if (pointerIndex < motionEvent.getPointerCount())
			{
				x = motionEvent.getX(pointerIndex);
				y = motionEvent.getY(pointerIndex);
			}

			// handle events
			switch(motionEvent.getAction() & MotionEvent.ACTION_MASK)
			{
				// Codes sent to native code are 0 down, 1 up, 2 move and 3 cancel. x and y are
				// captured now and replayed when the queue runs the event.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					XGlobalUpdateQueue.xQueueEvent(new XGlobalUpdateQueue.RunnableV2<Float, Float>(x, y)
					{
						public void run(Float _x, Float _y)
						{
							XDubDashLib.xTouchEvent(0, _x, _y);
						}
					});
				}
				break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				{
					XGlobalUpdateQueue.xQueueEvent(new XGlobalUpdateQueue.RunnableV2<Float, Float>(x, y)
					{
						public void run(Float _x, Float _y)
						{
							XDubDashLib.xTouchEvent(1, _x, _y);
						}
					});
				}
				break;

				case MotionEvent.ACTION_MOVE:
				{
					XGlobalUpdateQueue.xQueueEvent(new XGlobalUpdateQueue.RunnableV2<Float, Float>(x, y)
					{
						public void run(Float _x, Float _y)
						{
							XDubDashLib.xTouchEvent(2, _x, _y);
						}
					});
				}
				break;
				
				case MotionEvent.ACTION_CANCEL:
				{
					XGlobalUpdateQueue.xQueueEvent(new XGlobalUpdateQueue.RunnableV2<Float, Float>(x, y)
					{
						public void run(Float _x, Float _y)
						{
							XDubDashLib.xTouchEvent(3, _x, _y);
						}
					});
				}
				break;
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, e.getMessage());
		}

		// Every event is consumed, even when handling threw.
		return true;
	}
	
	private static class Renderer implements GLSurfaceView.Renderer
	{
		public void onDrawFrame(GL10 gl)
		{
			// Passes the smoothed time from earlier frames, converted from milliseconds to
			// seconds, before this frame is measured.
			XDubDashLib.xUpdateAndRender(mSmoothedDeltaRealTime/1000.0);

			// calculate smoothed delta time
			long currentTime = SystemClock.uptimeMillis();
			double deltaRealTime = currentTime - mLastRealTimeMeasurement;
			// A gap over 250 ms resets all values to 1/60 s, so a pause does not produce one huge
			// step. This includes the first frame, when the last measurement is still 0.
			if (deltaRealTime > 250)
			{
				mSmoothedDeltaRealTime = 1000.0/msFramerate;
				mMovAverageDeltaTime = 1000.0/msFramerate;
				deltaRealTime = 1000.0/msFramerate;
			}
			
			// Example: an average of 16.667 ms and a 33.333 ms frame give (59*16.667+33.333)/60 =
			// 16.944. The smoothed value then moves a quarter of the way: 16.667 + 0.25*0.278 =
			// 16.736 ms.
			mMovAverageDeltaTime = ((mMovAveragePeriod-1)*mMovAverageDeltaTime + deltaRealTime)/mMovAveragePeriod;
			mSmoothedDeltaRealTime += (mMovAverageDeltaTime - mSmoothedDeltaRealTime) * mSmoothFactor;
			mLastRealTimeMeasurement = currentTime;
			
			// request new frame
			msInstance.requestRender();
		}
	
	    public void onSurfaceChanged(GL10 gl, int width, int height)
	    {
			XDubDashLib.xResize(width, height);
	    }
	
	    public void onSurfaceCreated(GL10 gl, EGLConfig config)
	    {
			// The flag is static, so it also catches a new renderer created by a recreated view in
			// the same process.
			if (msSurfaceAlreadyCreated)
			{
				// recreating the surface is not supported, exit the process
				System.exit(0);
			}
			
			msSurfaceAlreadyCreated = true;
			
			// Raise thread priority for rendering
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
	    }
	    
		private static boolean msSurfaceAlreadyCreated = false;
		private double 	mSmoothedDeltaRealTime = 1000.0/msFramerate;
		private double 	mMovAverageDeltaTime = 1000.0/msFramerate;
		private long 		mLastRealTimeMeasurement;
		
		// Smooth delta time
		private final static double mSmoothedDeltaRealTimeDefault = 1000.0/60.0;
		private final static double msFramerate = 60.0;
		private final static double mSmoothFactor = 0.25;
		private final static double mMovAveragePeriod = 60.0;
	}

	// Static instance and renderer member
	private static XDubDashView msInstance;
	private final Renderer   mRenderer;

	// define DEBUG Variable
	private static final boolean DEBUG = false;
	
	// define Tag for Android logging
	private static final String TAG = "DubDash";
}
