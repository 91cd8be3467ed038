package com.google.android.gms.games.achievement;

/** Stand-in for a Play Games achievement (Play Games is not available here): id, state, steps. */
public class Achievement {

	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String id;
	/**
	 * Every achievement starts revealed; there is no STATE_HIDDEN here, unlike Play Games.
	 */
	int state = STATE_REVEALED;
	int steps;

	Achievement(String id) {
		this.id = id;
	}

	public String getAchievementId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public int getCurrentSteps() {
		return steps;
	}
}
