package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play Games turn-based multiplayer, Games.TurnBasedMultiplayer (Play Games is not
 * available here): matches kept by id, with the config they were made with, in memory for the
 * process.
 */
public class TurnBasedMultiplayer {

	private final Map<String, TurnBasedMatchConfig> matches = new HashMap<>();

	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
		Games.check(client);
		// Always succeeds at once, with a random id made here and no server involved, unlike Play
		// Games.
		TurnBasedMatch match = new TurnBasedMatch(UUID.randomUUID().toString());
		matches.put(match.getMatchId(), config);
		return new PendingResult<>(new InitiateMatchResult(match));
	}

	public static class InitiateMatchResult {
		private final TurnBasedMatch match;

		InitiateMatchResult(TurnBasedMatch match) {
			this.match = match;
		}

		public TurnBasedMatch getMatch() {
			return match;
		}
	}
}
