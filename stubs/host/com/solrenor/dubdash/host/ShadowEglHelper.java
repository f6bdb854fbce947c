/*
 * Device stand-in for the GPU. Robolectric has no EGL, so this shadow of GLSurfaceView's private
 * EglHelper lets the real GL thread call the renderer: it "creates" context and surface, hands out
 * a GL10 whose calls do nothing, and paces each swap like a 60 Hz display (on the wall clock and on
 * Robolectric's clock, which the renderer reads).
 */
package com.solrenor.dubdash.host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper
{
	@RealObject private Object mRealHelper;
	private long mFrames;

	@Implementation
	protected void start()
	{
	}

	@Implementation
	protected boolean createSurface()
	{
		return true;
	}

	/** A GL10 for the sandbox's class loader, where the GL thread casts it. */
	@Implementation
	protected GL createGL() throws ClassNotFoundException
	{
		ClassLoader loader = mRealHelper.getClass().getClassLoader();
		Class<?>[] types = { Class.forName("javax.microedition.khronos.opengles.GL10", false, loader), Class.forName("javax.microedition.khronos.opengles.GL", false, loader) };
		return (GL) Proxy.newProxyInstance(loader, types, (proxy, method, args) -> null);
	}

	/** Frames are 16 or 17 ms, 1000/60 ms on average. */
	@Implementation
	protected int swap() throws InterruptedException
	{
		long frame = (mFrames + 1) * 1000 / 60 - mFrames * 1000 / 60;
		mFrames++;
		Thread.sleep(frame);
		SystemClock.sleep(frame);
		return EGL10.EGL_SUCCESS;
	}

	@Implementation
	protected void destroySurface()
	{
	}

	@Implementation
	protected void finish()
	{
	}
}
