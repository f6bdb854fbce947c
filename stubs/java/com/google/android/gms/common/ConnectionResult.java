// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4, NETWORK_ERROR = 7;
	final int code;
	final PendingIntent resolution;

	public ConnectionResult(int code, PendingIntent resolution) { this.code = code; this.resolution = resolution; }
	public int getErrorCode() { return code; }
	public boolean hasResolution() { return resolution != null; }
	/**
	 * No resolution check here; Play services then does nothing instead.
	 */
	public void startResolutionForResult(Activity a, int requestCode) throws IntentSender.SendIntentException {
		a.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
