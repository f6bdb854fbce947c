// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

// The invite screen answers the ids in the String[] extra "invitationIds".
public class AppInviteInvitation {
	public static String[] getInvitationIds(int resultCode, Intent data) { return data.getStringArrayExtra("invitationIds"); }

	public static class IntentBuilder {
		final Intent i = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
		public IntentBuilder(CharSequence title) { i.putExtra("title", title); }
		public IntentBuilder setMessage(CharSequence m) { i.putExtra("message", m); return this; }
		public IntentBuilder setEmailSubject(String s) { i.putExtra("emailSubject", s); return this; }
		public IntentBuilder setEmailHtmlContent(String s) { i.putExtra("emailHtmlContent", s); return this; }
		public IntentBuilder setDeepLink(Uri u) { i.putExtra("deepLink", u); return this; }
		public Intent build() { return i; }
	}
}
