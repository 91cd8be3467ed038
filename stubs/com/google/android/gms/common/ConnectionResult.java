package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' connection result (Play services are not available here): the
 * failure of connecting before the player signed in. Its resolution is the sign-in screen, started
 * for a result; the player signs in there for the process, and the app connects again once it
 * comes back OK.
 */
public class ConnectionResult {

	public void startResolutionForResult(Activity activity, int requestCode) {
		// Sign-in is marked before the screen even starts, whatever its result; in Play services
		// it depends on the player.
		GoogleApiClient.signedIn = true;
		activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
	}
}
