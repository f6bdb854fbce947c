// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppInviteInvitationResult extends GoogleApiClient.Result {
	AppInviteInvitationResult(int code) { super(code); }
}
