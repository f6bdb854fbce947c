// Stand-in for Google Play services (not served by any registry here).
package com.google.android.gms.games.achievement;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.PendingResult;
import com.google.android.gms.games.GamesStatusCodes;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The player's achievements, kept in memory.
public class Achievements {
	final Map<String, Achievement> all = new LinkedHashMap<>();

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient c, boolean forceReload) {
		return new PendingResult<>(new LoadAchievementsResult(new ArrayList<>(all.values())));
	}
	public Intent getAchievementsIntent(GoogleApiClient c) { return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"); }
	/**
	 * Any id is created on first use, where Play services knows only the game's configured
	 * achievements.
	 */
	public void unlock(GoogleApiClient c, String id) { all.computeIfAbsent(id, Achievement::new).state = Achievement.STATE_UNLOCKED; }
	public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient c, String id, int steps) {
		Achievement a = all.computeIfAbsent(id, Achievement::new);
		a.type = Achievement.TYPE_INCREMENTAL;
		// Steps grow without a total, so increments never unlock it, unlike Play services.
		a.steps += steps;
		return new PendingResult<>(new UpdateAchievementResult(id, a.state == Achievement.STATE_UNLOCKED ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED : GamesStatusCodes.STATUS_OK));
	}

	public static class LoadAchievementsResult {
		final List<Achievement> list;
		LoadAchievementsResult(List<Achievement> l) { list = l; }
		public Iterable<Achievement> getAchievements() { return list; }
		public void release() { list.clear(); }
	}
	public static class UpdateAchievementResult extends GoogleApiClient.Result {
		final String id;
		UpdateAchievementResult(String id, int status) { super(status); this.id = id; }
		public String getAchievementId() { return id; }
	}
}
