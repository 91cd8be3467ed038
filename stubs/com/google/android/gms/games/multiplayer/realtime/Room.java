package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a Play Games real-time room (Play Games is not available here). */
public class Room {

	private final String id;

	Room(String id) {
		this.id = id;
	}

	public String getRoomId() {
		return id;
	}
}
