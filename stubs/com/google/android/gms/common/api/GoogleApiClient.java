package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' API client (Play services are not available here). connect() fails
 * with a ConnectionResult whose resolution signs the player in, until that happened; then it
 * connects and calls onConnected. The sign-in holds for the process until Games.signOut.
 */
public class GoogleApiClient {

	/** Set by the sign-in resolution, cleared by Games.signOut. */
	public static boolean signedIn;

	private final Builder builder;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	public void connect() {
		// The listener runs at once, inside this call, not later as in Play services.
		connected = signedIn;
		if (connected) {
			builder.callbacks.onConnected(null);
		} else {
			builder.failedListener.onConnectionFailed(new ConnectionResult());
		}
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** The Games API is the only one here, so addApi has nothing to record. */
	public static class Builder {
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks = listener;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListener = listener;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
