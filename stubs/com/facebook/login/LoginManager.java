package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's login manager. A login asks the phone's Facebook app (an
 * activity for result, request code 7101, with the asked permissions in the "permissions"
 * extra). On RESULT_OK the current token gets those permissions too, but for those the player
 * declined, listed in the result's "denied_permissions" extra (token and user id from the
 * result's "access_token" and "user_id" extras, else made up once); any other result cancels.
 */
public class LoginManager {

	private static final int REQUEST_CODE = 7101;
	private static final LoginManager instance = new LoginManager();
	/**
	 * When the result lacks a token or user id, these made-up values are used, so a login still
	 * succeeds; the SDK never does this.
	 */
	private final String madeUpToken = UUID.randomUUID().toString();
	private final String madeUpUserId = String.valueOf(System.nanoTime());
	private Collection<String> asked = new ArrayList<>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<LoginResult> callback) {
		callbackManager.callbacks.put(REQUEST_CODE, (resultCode, data) -> {
			// Every result except OK is a cancel here, and onError is never called; the SDK
			// reports login failures through onError.
			if (resultCode != Activity.RESULT_OK) {
				callback.onCancel();
				return;
			}
			Set<String> permissions = new HashSet<>(asked);
			ArrayList<String> declined = data.getStringArrayListExtra("denied_permissions");
			Set<String> denied = declined == null ? new HashSet<>() : new HashSet<>(declined);
			permissions.removeAll(denied);
			AccessToken old = AccessToken.getCurrentAccessToken();
			if (old != null) {
				permissions.addAll(old.getPermissions());
			}
			String token = data.getStringExtra("access_token");
			String userId = data.getStringExtra("user_id");
			AccessToken.setCurrentAccessToken(new AccessToken(token == null ? madeUpToken : token,
					userId == null ? madeUpUserId : userId, permissions));
			callback.onSuccess(new LoginResult(denied));
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	private void logIn(Activity activity, Collection<String> permissions) {
		asked = permissions;
		activity.startActivityForResult(new Intent("com.facebook.LOGIN")
				.putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
	}

	public void logOut() {
		// Only the token is cleared here; the SDK's logOut also sets the current Profile to null.
		AccessToken.setCurrentAccessToken(null);
	}
}
