package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play Games real-time multiplayer, Games.RealTimeMultiplayer (Play Games is not
 * available here): rooms kept by id, with the config they were made with, in memory for the
 * process, until left. An invitation's id is its room's id. The waiting room is a plain intent
 * carrying the room id as "room".
 */
public class RealTimeMultiplayer {

	private final Map<String, RoomConfig> rooms = new HashMap<>();

	public void create(GoogleApiClient client, RoomConfig config) {
		Games.check(client);
		Room room = new Room(UUID.randomUUID().toString());
		rooms.put(room.getRoomId(), config);
		// onRoomCreated runs at once, inside this call; Play Games calls it later, followed by
		// onRoomConnected, which is never called here.
		config.listener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
	}

	public void join(GoogleApiClient client, RoomConfig config) {
		Games.check(client);
		if (rooms.containsKey(config.invitationId)) {
			config.listener.onJoinedRoom(GamesStatusCodes.STATUS_OK, new Room(config.invitationId));
		} else {
			config.listener.onJoinedRoom(GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, null);
		}
	}

	public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
		Games.check(client);
		rooms.remove(roomId);
		listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
	}

	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
		Games.check(client);
		return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
				.putExtra("room", room.getRoomId());
	}
}
