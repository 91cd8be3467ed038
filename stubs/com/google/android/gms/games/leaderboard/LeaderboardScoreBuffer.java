package com.google.android.gms.games.leaderboard;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Games' buffer of leaderboard entries (Play Games is not available here). A
 * released buffer holds nothing.
 */
public class LeaderboardScoreBuffer {

	private List<LeaderboardScore> scores;

	LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		this.scores = scores;
	}

	public int getCount() {
		return scores.size();
	}

	public LeaderboardScore get(int i) {
		return scores.get(i);
	}

	public void release() {
		scores = Collections.emptyList();
	}
}
