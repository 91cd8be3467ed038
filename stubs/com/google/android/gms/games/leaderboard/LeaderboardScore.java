package com.google.android.gms.games.leaderboard;

/** Stand-in for a Play Games leaderboard entry (Play Games is not available here). */
public class LeaderboardScore {

	private final long rank;
	private final long score;

	LeaderboardScore(long rank, long score) {
		this.rank = rank;
		this.score = score;
	}

	public long getRank() {
		return rank;
	}

	public long getRawScore() {
		return score;
	}

	/** A copy that outlives its buffer. */
	public LeaderboardScore freeze() {
		return new LeaderboardScore(rank, score);
	}
}
