package com.evvitor.DubDashCommon;

/**
 * Static entry points into the native library; the activity calls xInit before any other method.
 */
public class XDubDashLib
{
	/** Init native */
	public static native void xInit(String resourcePath, String BackupPath, String Manufacturer, String Product, String AndroidVersion);

	/** Enter activity state */
	public static native void xNativeOnStart();
	
	/** Leave activity state */
	public static native void xNativeOnStop();
	
	/** Check when back button is pressed */
	public static native boolean xNativeOnBackPressed();
	
	/** Pause activity */
	public static native void xNativeOnPause();
	
	/** Update and render */
	public static native void xUpdateAndRender(double dt);
	
	/** Handle touch events */
	public static native void xTouchEvent(int type, float x, float y);
	
	/** Resize event */
	public static native void xResize(int width, int height);
	
	// load library on creation
	static
	{
		// OpenAL is loaded first so that DubDash can link against it.
		System.loadLibrary("OpenAL");
	    System.loadLibrary("DubDash");
	}
}
