package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games saved games, Games.Snapshots (Play Games is not available here):
 * snapshots saved by name in memory for the process. A commit from other than the saved version
 * (another one was committed in between) is kept as a conflict; opening then answers
 * STATUS_SNAPSHOT_CONFLICT with both versions, the name being the conflict id, and
 * resolveConflict saves the one given. Opening an unknown name gives an empty snapshot.
 */
public class Snapshots {

	private final Map<String, Snapshot> saved = new HashMap<>();
	private final Map<String, Snapshot> conflicts = new HashMap<>();

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name,
			boolean createIfNotFound) {
		Games.check(client);
		Snapshot conflict = conflicts.get(name);
		// createIfNotFound is ignored: an unknown name always opens as an empty snapshot, whereas
		// Play Games with false answers a not-found status.
		return new PendingResult<>(new OpenSnapshotResult(new Snapshot(name, saved.get(name)),
				conflict == null ? null : new Snapshot(name, conflict)));
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client,
			Snapshot snapshot, SnapshotMetadataChange change) {
		Games.check(client);
		if (change.description != null) {
			snapshot.description = change.description;
		}
		if (change.cover != null) {
			snapshot.cover = change.cover;
		}
		(snapshot.base == saved.get(snapshot.name) ? saved : conflicts).put(snapshot.name, snapshot);
		return new PendingResult<>(new CommitSnapshotResult());
	}

	/** An opened copy is kept nowhere but by its holder, so letting it go leaves the saves as they are. */
	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		Games.check(client);
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client,
			String conflictId, Snapshot snapshot) {
		Games.check(client);
		saved.put(conflictId, snapshot);
		conflicts.remove(conflictId);
		return open(client, conflictId, true);
	}

	/** Is its own status. */
	public static class OpenSnapshotResult {
		private final Snapshot snapshot;
		private final Snapshot conflicting;

		OpenSnapshotResult(Snapshot snapshot, Snapshot conflicting) {
			this.snapshot = snapshot;
			this.conflicting = conflicting;
		}

		/**
		 * Returns this result rather than a Status object as in Play Games.
		 */
		public OpenSnapshotResult getStatus() {
			return this;
		}

		public int getStatusCode() {
			return conflicting == null ? GamesStatusCodes.STATUS_OK
					: GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflicting;
		}

		public String getConflictId() {
			return snapshot.name;
		}
	}

	public static class CommitSnapshotResult {
	}
}
