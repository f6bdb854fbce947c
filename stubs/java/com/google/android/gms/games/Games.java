// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

public class Games {
	public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
	public static final GoogleApiClient.Scope SCOPE_GAMES = new GoogleApiClient.Scope();
	public static final Achievements Achievements = new Achievements();
}
