// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {
	/**
	 * A new object each call, unlike Play services' shared singleton.
	 */
	public static GoogleApiAvailability getInstance() { return new GoogleApiAvailability(); }
	public Dialog getErrorDialog(Activity a, int errorCode, int requestCode) {
		String name = errorCode == ConnectionResult.NETWORK_ERROR ? "NETWORK_ERROR" : errorCode == ConnectionResult.SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : "ERROR";
		return new AlertDialog.Builder(a).setMessage("Google Play services: " + name + " (" + errorCode + ")").create();
	}
}
