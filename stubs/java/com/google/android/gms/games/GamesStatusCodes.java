// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.games;

public class GamesStatusCodes { public static final int STATUS_OK = 0, STATUS_ACHIEVEMENT_UNLOCKED = 3003; }
