/*
 * Unlike the Facebook SDK, which caches the current token between app runs, this stub keeps it
 * only in a static field.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's access token: the token string, its user and granted
 * permissions. Changing the current token tells the AccessTokenTrackers, and a change of user
 * changes the current Profile.
 */
public class AccessToken {

	private static AccessToken current;
	private final String token, userId;
	private final Set<String> permissions;

	public AccessToken(String token, String userId, Set<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = permissions;
	}

	public String getToken() {
		return token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old = current;
		current = token;
		if (old == token) {
			return;
		}
		for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.tracking)) {
			tracker.onCurrentAccessTokenChanged(old, token);
		}
		String user = token == null ? null : token.userId;
		if (!Objects.equals(old == null ? null : old.userId, user)) {
			Profile.setCurrentProfile(user == null ? null : new Profile());
		}
	}

	/** The stand-in's tokens do not expire, so there is nothing to refresh. */
	public static void refreshCurrentAccessTokenAsync() {
	}
}
