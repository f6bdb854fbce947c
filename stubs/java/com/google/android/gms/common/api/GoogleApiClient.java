// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;

// Connects from the device's state: network, then a com.google account. Results come on the main thread.
public class GoogleApiClient {
	Context ctx;
	ConnectionCallbacks cc;
	OnConnectionFailedListener fl;
	boolean connected, connecting;

	public void connect() {
		if (connected || connecting) return;
		connecting = true;
		post(() -> {
			connecting = false;
			NetworkInfo n = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (n == null || !n.isConnected()) fl.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
			else if (AccountManager.get(ctx).getAccountsByType("com.google").length == 0)
				fl.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, PendingIntent.getActivity(ctx, 0,
					new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE)));
			else { connected = true; cc.onConnected(null); }
		});
	}
	public void disconnect() { connected = false; }
	public boolean isConnected() { return connected; }
	public boolean isConnecting() { return connecting; }

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public static class Builder {
		final GoogleApiClient c = new GoogleApiClient();
		public Builder(Context ctx) { c.ctx = ctx; }
		/**
		 * The API and scope are ignored here, while Play services records them for the connection.
		 */
		public Builder addApi(Api a) { return this; }
		public Builder addScope(Scope s) { return this; }
		public Builder addConnectionCallbacks(ConnectionCallbacks l) { c.cc = l; return this; }
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { c.fl = l; return this; }
		/**
		 * No check that an API was added; Play services' build throws without one.
		 */
		public GoogleApiClient build() { return c; }
	}
	public interface ConnectionCallbacks {
		int CAUSE_SERVICE_DISCONNECTED = 1, CAUSE_NETWORK_LOST = 2;
		void onConnected(Bundle hint);
		void onConnectionSuspended(int cause);
	}
	public interface OnConnectionFailedListener { void onConnectionFailed(ConnectionResult r); }
	public static class Api {}
	public static class Scope {}
	public static class Status {
		final int code;
		Status(int c) { code = c; }
		public int getStatusCode() { return code; }
		public String toString() { return "Status(" + code + ")"; }
	}
	public static class Result {
		final Status status;
		public Result(int code) { status = new Status(code); }
		public Status getStatus() { return status; }
	}
	public static class PendingResult<R> {
		final R r;
		public PendingResult(R r) { this.r = r; }
		public void setResultCallback(ResultCallback<R> cb) { post(() -> cb.onResult(r)); }
	}
}
