/*
 * Saves and loads one named Google Play Games snapshot for each call, each on its own AsyncTask.
 * The background step opens the snapshot with create-if-missing set, awaits the result, and passes
 * it to a conflict helper that keeps the newer copy. A save then writes the bytes, an optional
 * cover image and a description, and commits. A load reads the whole contents and discards the
 * open snapshot. Results reach the caller on the main thread through GameSavedListener or
 * GameLoadListener in onPostExecute. Each task carries its own copy of the conflict helper.
 */
package com.games.apps.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class GameState {

	String TAG = "PLAYGAMESTATE";

	/**
	 * This caps the conflict-resolution passes in both helpers; the trace at the save helper's
	 * retry check shows how 3 plays out.
	 */
	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

	/**
	 * A write whose open fails clears this. Each load keeps its bytes in a field of its own task.
	 */
	private byte[] mSaveGameData;
	
	public GameState() {
		
	}
	
	/**
	 * This returns at once. The save runs on a worker thread, and the listener, if one is given,
	 * only learns that the background step has ended; it is passed no outcome.
	 */
	public void writeSnapshot(final Context context, final GoogleApiClient mGoogleApiClient,
			final String snapshotName, final byte[] data, final Bitmap coverImage,
			final String desc, final GameSavedListener listener) {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			ProgressDialog pd;
			PendingResult<Snapshots.CommitSnapshotResult> result = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				
				Utility.logEC("on Pre Execute");
				
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
				
					// await() blocks this worker thread until Games answers. The true argument
					// asks Games to create the snapshot if none exists under snapshotName.
					Snapshots.OpenSnapshotResult open = Games.Snapshots
							.open(mGoogleApiClient, snapshotName, true).await();

					Utility.logEC("snapName:" + snapshotName);
					
					// The retry count starts at 0. A null snapshot here means the open failed or a
					// conflict stayed unresolved.
					Snapshot snapshot = processSnapshotOpenResult(open, 0);
					if (snapshot != null) {
						try {
							// writeBytes replaces the snapshot's previous contents with data.
							snapshot.getSnapshotContents().writeBytes(data);
							SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
							// A null cover image or description is simply not set in the metadata
							// change, so that part of the metadata is left as it was.
							if(coverImage != null) {
								builder.setCoverImage(coverImage);
							}
							if(desc != null) {
								builder.setDescription(desc);
							}
							SnapshotMetadataChange metadataChange = builder
									.build();
							// commitAndClose also closes the snapshot, so it must not be touched
							// after this call.
							result = Games.Snapshots.commitAndClose(
									mGoogleApiClient, snapshot, metadataChange);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mSaveGameData = null;
					}
				} catch (Exception e) {
					Utility.logEC("Exception " + e.getLocalizedMessage());
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Utility.logEC("onPostExecute");
				try {

					if (listener != null)
						listener.onGameSavedListener();
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The helper bumps retryCount on entry. STATUS_OK and
			// STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE return the open snapshot. A conflict is
			// resolved and the new result is processed again. Any other status returns null.
			Snapshot processSnapshotOpenResult(
					Snapshots.OpenSnapshotResult result, int retryCount) {
				Snapshot mResolvedSnapshot = null;
				retryCount++;

				int status = result.getStatus().getStatusCode();

				Utility.logI("Save Result status: " + status);

				if (status == GamesStatusCodes.STATUS_OK) {
					return result.getSnapshot();
				} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
					return result.getSnapshot();
				} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
					Snapshot snapshot = result.getSnapshot();
					Snapshot conflictSnapshot = result.getConflictingSnapshot();

					// Resolve between conflicts by selecting the newest of the
					// conflicting snapshots.
					mResolvedSnapshot = snapshot;

					// The copy with the later last-modified time wins; when the timestamps are
					// equal, the snapshot from result is kept.
					if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot
							.getMetadata().getLastModifiedTimestamp()) {
						mResolvedSnapshot = conflictSnapshot;
					}

					// resolveConflict also blocks, and its result can report a fresh conflict,
					// which is why it goes back through this helper.
					Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots
							.resolveConflict(mGoogleApiClient,
									result.getConflictId(), mResolvedSnapshot)
							.await();

					// Starting from 0, the first pass has retryCount 1 and recurses, and the
					// second has 2 and recurses. The third has 3 and stops, so at most three
					// resolveConflict calls are made and the third result is never examined.
					if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
						// Recursively attempt again
						return processSnapshotOpenResult(resolveResult,
								retryCount);
					} else {
						// Failed, log error
						String message = "Could not resolve snapshot conflicts";
						Log.e(TAG, message);

					}
				}

				// Fail, return null.
				return null;
			}

		};
		// AsyncTask.execute() queues the task on the serial executor, so a save queued behind a
		// load waits for that load to finish.
		task.execute();
	}
	
	/**
	 * The listener is not null-checked. A null listener throws inside onPostExecute, and the
	 * catch-all there only logs it.
	 */
	void loadFromSnapshot(final Context context, final GoogleApiClient mGoogleApiClient,
			final String mCurrentSaveName, final GameLoadListener listener) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			ProgressDialog pd;
			// this load's bytes, so that another task's result never reaches this listener
			byte[] mSaveGameData;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// Opening with true creates a snapshot under a name that was never saved, rather
				// than reporting it missing.
				Snapshots.OpenSnapshotResult result = Games.Snapshots.open(
						mGoogleApiClient, mCurrentSaveName, true).await();


				Snapshot snapshot = processSnapshotOpenResult(result, 0);
				if (snapshot != null) {
					try {
						Utility.logI("************************************before");
						// If readFully throws, the field keeps its default null, and the listener
						// receives "null".
						mSaveGameData = snapshot.getSnapshotContents()
								.readFully();
						Utility.logI("************************************after");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// a load changes nothing, so the opened snapshot is let go
					Games.Snapshots.discardAndClose(mGoogleApiClient, snapshot);
				} else {
					mSaveGameData = null;
				}
				
				// This is the status of the first open, taken before any conflict resolution;
				// onPostExecute does not read it.
				return result.getStatus().getStatusCode();
			}

			@Override
			protected void onPostExecute(Integer status) {
				try {
					String str = null;
					// Failure reaches the listener as the four-letter string "null", not as Java
					// null, so saved text equal to "null" looks the same as a failed load.
					if(mSaveGameData != null) {
						// The bytes are decoded as UTF-8, so saves must be written with the same
						// encoding to round-trip.
						str = new String(mSaveGameData, "UTF-8");
						listener.onGameLoadListener(str);
					} else {
						Utility.logI("************************************");
						listener.onGameLoadListener("null");
					}
				} catch (UnsupportedEncodingException e) {
					Utility.logI("************************************Exception");
					e.printStackTrace();
				} catch (Exception ex) {
					Utility.logI("************************************Exception" + ex.getLocalizedMessage());
				}
			}

			// This uses the same conflict policy and retry cap as the save task's helper. Changing
			// one without the other lets saves and loads resolve conflicts differently.
			Snapshot processSnapshotOpenResult(
					Snapshots.OpenSnapshotResult result, int retryCount) {
				Snapshot mResolvedSnapshot = null;
				retryCount++;

				int status = result.getStatus().getStatusCode();

				Utility.logI("Save Result status: " + status);

				if (status == GamesStatusCodes.STATUS_OK) {
					return result.getSnapshot();
				} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
					return result.getSnapshot();
				} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
					Snapshot snapshot = result.getSnapshot();
					Snapshot conflictSnapshot = result.getConflictingSnapshot();

					// Resolve between conflicts by selecting the newest of the
					// conflicting snapshots.
					mResolvedSnapshot = snapshot;

					if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot
							.getMetadata().getLastModifiedTimestamp()) {
						mResolvedSnapshot = conflictSnapshot;
					}

					Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots
							.resolveConflict(mGoogleApiClient,
									result.getConflictId(), mResolvedSnapshot)
							.await();

					if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
						// Recursively attempt again
						return processSnapshotOpenResult(resolveResult,
								retryCount);
					} else {
						// Failed, log error
						String message = "Could not resolve snapshot conflicts";
						Log.e(TAG, message);
					}
				}

				// Fail, return null.
				return null;
			}

		};
		task.execute();
	}

	interface GameLoadListener {
		void onGameLoadListener(String gameData);
	}
	
	interface GameSavedListener {
		void onGameSavedListener();
	}
	
	
	
}
