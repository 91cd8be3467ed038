package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's profile tracker: hears profile changes from its creation on. */
public abstract class ProfileTracker {

	static final List<ProfileTracker> tracking = new ArrayList<>();

	public ProfileTracker() {
		tracking.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
		tracking.remove(this);
	}
}
