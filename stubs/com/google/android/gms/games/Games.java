package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for Google Play Games services (a sign-in service and game server, not available
 * here). Each Games.* entry keeps its part of the game service in memory for the process and
 * answers from what the app gave it; like Play Games, it serves connected clients only.
 */
public class Games {

	public static final Object API = new Object();
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Snapshots Snapshots = new Snapshots();
	public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
	public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

	/**
	 * The client is ignored and nothing is returned, unlike Play Games' signOut, which needs a
	 * connected client and returns a PendingResult.
	 */
	public static void signOut(GoogleApiClient client) {
		GoogleApiClient.signedIn = false;
	}

	/** For the entries above. */
	public static void check(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
