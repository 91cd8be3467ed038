package com.google.android.gms.games;

/** Stand-in for Play Games' status codes (Play Games is not available here). */
public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
	public static final int STATUS_INVALID_REAL_TIME_ROOM_ID = 7002;
}
