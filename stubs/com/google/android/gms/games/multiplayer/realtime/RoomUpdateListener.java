package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Play Games' room listener (Play Games is not available here). */
public interface RoomUpdateListener {
	void onRoomCreated(int statusCode, Room room);

	void onJoinedRoom(int statusCode, Room room);

	/**
	 * Lacks Play Games' onRoomConnected.
	 */
	void onLeftRoom(int statusCode, String roomId);
}
