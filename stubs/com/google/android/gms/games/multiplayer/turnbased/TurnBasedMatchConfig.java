package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for a Play Games turn-based match config (Play Games is not available here): the
 * invited players and the auto-match criteria. It is its own builder.
 */
public class TurnBasedMatchConfig {

	final ArrayList<String> invitedPlayers = new ArrayList<>();
	Bundle autoMatchCriteria;

	public static TurnBasedMatchConfig builder() {
		return new TurnBasedMatchConfig();
	}

	public TurnBasedMatchConfig addInvitedPlayers(ArrayList<String> playerIds) {
		invitedPlayers.addAll(playerIds);
		return this;
	}

	public TurnBasedMatchConfig setAutoMatchCriteria(Bundle criteria) {
		autoMatchCriteria = criteria;
		return this;
	}

	/**
	 * Returns this same object; Play Games' builder makes a new config on build.
	 */
	public TurnBasedMatchConfig build() {
		return this;
	}
}
