/*
 * Declares native methods that set a mangle string and offset and convert strings to and from
 * mangled bytes.
 */
package com.evvitor.EvvitorEngine.XUtil;

public class XMangle
{
	public static native void xNativeSetMangleString(String _mangle);
	public static native void xNativeSetMangleOffset(int _mangle_offset);
	
	public static native String xNativeGetMangledStringFromBytes(byte[] _bytes);
	public static native byte[] xNativeGetMangledBytesFromString(String _data);
}
