// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.appinvite;

import android.app.Activity;
import com.google.android.gms.common.api.GoogleApiClient;

public class AppInvite {
	public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
	public static final AppInvite AppInviteApi = new AppInvite();

	// Status 0 when the activity was started from a referral, 13 (error) otherwise.
	public GoogleApiClient.PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient c, Activity a, boolean autoLaunchDeepLink) {
		return new GoogleApiClient.PendingResult<>(new AppInviteInvitationResult(AppInviteReferral.hasReferral(a.getIntent()) ? 0 : 13));
	}
}
