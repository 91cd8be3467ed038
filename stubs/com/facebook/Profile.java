package com.facebook;

import java.util.ArrayList;

/** Stand-in for the Facebook SDK's profile of the logged-in user; it changes with the user. */
public class Profile {

	private static Profile current;

	public static Profile getCurrentProfile() {
		return current;
	}

	/**
	 * Trackers are called at once within this call, not through a broadcast as in the SDK.
	 */
	static void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.tracking)) {
			tracker.onCurrentProfileChanged(old, profile);
		}
	}
}
