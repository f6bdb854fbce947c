// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {
	public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
	public static final GoogleApiClient.Scope SCOPE_PLUS_LOGIN = new GoogleApiClient.Scope();
}
