// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int STATE_UNLOCKED = 0, TYPE_INCREMENTAL = 1;
	final String id;
	int state = 1, type, steps; // state 1: revealed, type 0: standard

	Achievement(String id) { this.id = id; }
	public String getAchievementId() { return id; }
	public int getState() { return state; }
	public int getType() { return type; }
	public int getCurrentSteps() { return steps; }
}
