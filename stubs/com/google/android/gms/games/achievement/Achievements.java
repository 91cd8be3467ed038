package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games achievements, Games.Achievements (Play Games is not available here): the
 * achievements the app unlocked or incremented, in memory for the process, in that order. Their
 * definitions (total steps) are not known here, so steps alone never unlock one.
 */
public class Achievements {

	private final Map<String, Achievement> achievements = new LinkedHashMap<>();

	public void unlock(GoogleApiClient client, String id) {
		get(client, id).state = Achievement.STATE_UNLOCKED;
	}

	/**
	 * Any achievement takes steps here, even one that is unlocked or not incremental; Play Games
	 * accepts steps only on incremental achievements.
	 */
	public void increment(GoogleApiClient client, String id, int numSteps) {
		get(client, id).steps += numSteps;
	}

	private Achievement get(GoogleApiClient client, String id) {
		Games.check(client);
		return achievements.computeIfAbsent(id, Achievement::new);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		Games.check(client);
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		Games.check(client);
		return new PendingResult<>(new LoadAchievementsResult(new ArrayList<>(achievements.values())));
	}

	public static class LoadAchievementsResult {
		private final List<Achievement> achievements;

		LoadAchievementsResult(List<Achievement> achievements) {
			this.achievements = achievements;
		}

		public List<Achievement> getAchievements() {
			return achievements;
		}
	}
}
