package com.facebook.login;

import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login result; the login's token is the current AccessToken, and
 * the asked permissions that the player declined are kept here.
 */
public class LoginResult {

	private final Set<String> denied;

	LoginResult(Set<String> denied) {
		this.denied = denied;
	}

	public Set<String> getRecentlyDeniedPermissions() {
		return denied;
	}
}
