// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.appinvite;

import android.content.Intent;

// A referral intent carries the extras "invitationId" and "deepLink" (Strings).
public class AppInviteReferral {
	public static boolean hasReferral(Intent i) { return i.hasExtra("invitationId"); }
	public static String getInvitationId(Intent i) { return i.getStringExtra("invitationId"); }
	public static String getDeepLink(Intent i) { return i.getStringExtra("deepLink"); }
}
