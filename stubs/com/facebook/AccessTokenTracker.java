/*
 * Unlike the Facebook SDK's tracker, which starts when constructed, this one hears nothing until
 * startTracking.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's access token tracker: hears each change of the current token. */
public abstract class AccessTokenTracker {

	static final List<AccessTokenTracker> tracking = new ArrayList<>();

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
			AccessToken currentAccessToken);

	public void startTracking() {
		tracking.add(this);
	}

	public void stopTracking() {
		tracking.remove(this);
	}
}
