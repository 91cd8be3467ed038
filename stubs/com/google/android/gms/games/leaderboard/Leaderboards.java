package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * Stand-in for Play Games leaderboards, Games.Leaderboards (Play Games is not available here): the
 * scores the app submitted, with their times, per leaderboard, in memory for the process. The
 * signed-in player is the only score holder, so top and player-centred lists hold the player's
 * best score in the time span (0 the last day, 1 the last week, 2 all time) at rank 1, in any
 * collection.
 */
public class Leaderboards {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Map<String, List<long[]>> scores = new HashMap<>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Games.check(client);
		scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>())
				.add(new long[] {score, System.currentTimeMillis()});
	}

	/** Stands in for the management API's reset of the player's scores on a leaderboard. */
	public void reset(GoogleApiClient client, String leaderboardId) {
		Games.check(client);
		scores.remove(leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		Games.check(client);
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
			int span, int collection, int maxResults, boolean forceReload) {
		Games.check(client);
		// Day and week are rolling 24-hour and 7-day windows here; Play Games resets daily and
		// weekly boards at fixed times.
		long since = span == 2 ? 0 : System.currentTimeMillis() - (span == 0 ? 1 : 7) * DAY;
		List<LeaderboardScore> best = new ArrayList<>();
		for (long[] score : scores.getOrDefault(leaderboardId, Collections.emptyList())) {
			// A higher score always wins here; Play Games lets a leaderboard rank lower scores
			// first.
			if (score[1] >= since && (best.isEmpty() || score[0] > best.get(0).getRawScore())) {
				best = Collections.singletonList(new LeaderboardScore(1, score[0]));
			}
		}
		return new PendingResult<>(new LoadScoresResult(new LeaderboardScoreBuffer(best)));
	}

	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client,
			String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
		return loadTopScores(client, leaderboardId, span, collection, maxResults, forceReload);
	}

	public static class LoadScoresResult {
		private final LeaderboardScoreBuffer scores;

		LoadScoresResult(LeaderboardScoreBuffer scores) {
			this.scores = scores;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}
}
