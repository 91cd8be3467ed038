package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for a Play Games room config (Play Games is not available here): the listener, the
 * invited players, the auto-match criteria or the invitation to accept. It is its own builder.
 */
public class RoomConfig {

	final RoomUpdateListener listener;
	final ArrayList<String> invitedPlayers = new ArrayList<>();
	Bundle autoMatchCriteria;
	String invitationId;

	private RoomConfig(RoomUpdateListener listener) {
		this.listener = listener;
	}

	public static RoomConfig builder(RoomUpdateListener listener) {
		return new RoomConfig(listener);
	}

	public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minPlayers);
		criteria.putInt("max_automatch_players", maxPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public RoomConfig addPlayersToInvite(ArrayList<String> playerIds) {
		invitedPlayers.addAll(playerIds);
		return this;
	}

	public RoomConfig setAutoMatchCriteria(Bundle criteria) {
		autoMatchCriteria = criteria;
		return this;
	}

	public RoomConfig setInvitationIdToAccept(String id) {
		invitationId = id;
		return this;
	}

	/**
	 * Hands back this same object, so a setter called after build still changes the config; Play
	 * Games' Builder.build makes a separate RoomConfig.
	 */
	public RoomConfig build() {
		return this;
	}
}
