/*
 * Connects a Unity game to the Facebook Android SDK for login and logout, photo and link sharing,
 * game requests, reading and deleting app requests, posting and reading scores, a page Like
 * button, and a raw multipart photo upload followed by a feed post. Results go back to Unity
 * through UnityPlayer.UnitySendMessage on the "Engine" object, and list results also go to
 * listener interfaces that the caller sets. setUpFacebook must run first: it creates the
 * callbackManager that login, share and request dialogs register with, and
 * callbackOnActivityResult must feed activity results into it. Work that needs a token or
 * permission is kept in pendingAction and replayed by handlePendingAction after login or a profile
 * change. Public entry points fill shared fields such as context, share_content and appGameID
 * before the private workers read them.
 */
package com.games.apps.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnect {

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds this object. That thread must have a Looper, and posted friend-list results run on
	 * it.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Holds the last score given to postScore. The runnable that postScore posts reads it later,
	 * on the UI thread.
	 */
	private String scoreTopost = null;
	private ShareDialog shareDialog;
	/**
	 * Filled by sharePhoto and read by postPhoto. Depending on share_type, share_content is an
	 * asset name (0), an image URL (1) or a file path (2).
	 */
	private String shareTitle, share_content,share_redirectUrl;
	private int share_type;
	/**
	 * shareURL and shareDescription come from onClickPostStatusUpdate. appGameID stays null until
	 * readScoreFromFB(String, ...) sets it, and while it is null the no-argument readScoreFromFB
	 * does nothing.
	 */
	private String shareURL, appGameID = null, shareDescription;
	private String namespace;
	public String objectType, actionType;
	/**
	 * Null until setUpFacebook runs. The login callback, the share dialog and every game-request
	 * dialog register with this one manager.
	 */
	private CallbackManager callbackManager; // Facebook Callback Manager
	private GameRequestDialog requestDialog;
	private ProfileTracker profileTracker;
	private LikeView pageLike;
	private AccessTokenTracker accessTokenTracker;
	/**
	 * Several entry points replace this value. Login, dialogs and alerts use whichever context was
	 * stored last, and most of them cast it to Activity.
	 */
	private Context context;

	// --- Interface ---
	interface FacebookConnectListener {
		/**
		 * Index 0 holds "first last", 1 holds gender and 2 holds email. Then comes one
		 * "name##id##pictureURL" entry for each friend.
		 */
		void onFriendListGet(String[] friendList);
	}

	interface FacebookReadRequestListener {
		/**
		 * Each entry has the form "senderId##senderName##requestId##message", built from the slots
		 * of getFacebookRequestData.
		 */
		void onReadRequest(String request[]);
	}

	interface ReadScoreListener {
		/**
		 * Each entry has the form "userId##score##userName##pictureURL", built from the slots of
		 * getFacebookScoreData.
		 */
		void onReadScore(String scoreArray[]);
	}

	public FacebookConnect(Context c) {
		this.context = c;
	}
	/**
	 * Pending Actions Enum
	 **/
	private static enum PendingAction {
		/**
		 * handlePendingAction has no case for POST_FEED, so like NONE it reaches the default
		 * branch and runs nothing.
		 */
		NONE, POST_PHOTO, POST_STATUS_UPDATE, POST_FEED, READ_SCORE, READ_REQUEST
	}

	private FacebookConnectListener flistener;

	private ReadScoreListener scorelistener;
	private FacebookReadRequestListener requestListener;
	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * The string must match a constant name exactly, for example "READ_SCORE". valueOf throws
	 * IllegalArgumentException for any other name and NullPointerException for null.
	 */
	public void setPendingAction(String action) {
		this.pendingAction = PendingAction.valueOf(action);
	}

	public String getPendingAction() {
		return this.pendingAction.name();
	}

	/**
	 * Asks for read permissions. The result comes back through the callback registered in
	 * setUpFacebook, but only if the activity forwards its results to callbackOnActivityResult.
	 * The context must be an Activity.
	 */
	public void login(Context context) {
		LoginManager.getInstance().logInWithReadPermissions((Activity) context,
				Arrays.asList("public_profile", "user_friends", "email"));
	}

	/**
	 * Clears the current token. The AccessTokenTracker built in setUpFacebook then sees a null
	 * token and sends "loggedOut" to Unity.
	 */
	public void logout() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * Only checks that a current token exists. It does not check expiry or permissions, and any
	 * exception counts as logged out.
	 */
	public boolean isFConnected() {
		boolean isLoggedin = false;
		try {
			AccessToken accesstoken = AccessToken.getCurrentAccessToken();
			if (accesstoken != null) {
				isLoggedin = true;
			} else {
				isLoggedin = false;
			}
		} catch (Exception e) {

		}
		return isLoggedin;
	}

	private void handlePendingAction() {
		PendingAction previouslyPendingAction = pendingAction;
		// These actions may re-set pendingAction if they are still pending, but
		// we assume they
		// will succeed.
		pendingAction = PendingAction.NONE;

		// Only the four listed actions have workers. Each one reads the shared fields that the
		// public entry points stored before the dispatch.
		switch (previouslyPendingAction) {
		case POST_PHOTO:
			postPhoto();
			break;
		case POST_STATUS_UPDATE:
			postStatusUpdate();
			break;
		case READ_SCORE:
			readScoreFromFB();
			break;
		case READ_REQUEST:
			readingAllRequests();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs at once when the share dialog can show link content, even without a token. Otherwise it
	 * runs only if a token exists. If neither holds, nothing happens and pendingAction is left
	 * unchanged.
	 */
	public void onClickPostStatusUpdate(Context con, String content, String url) {
		this.context = con;
		this.shareDescription = content;
		this.shareURL = url;
		performPublish(PendingAction.POST_STATUS_UPDATE,
				ShareDialog.canShow(ShareLinkContent.class));
	}

	private void onClickPostPhoto() {
		performPublish(PendingAction.POST_PHOTO,
				ShareDialog.canShow(SharePhotoContent.class));
	}

	/**
	 * sharetype picks the photo source that postPhoto uses: 0 for an asset name, 1 for an image
	 * URL, 2 for a file path, all given in content. caption becomes shareTitle and url becomes the
	 * share ref.
	 */
	public void sharePhoto(Context context,String url,int sharetype,String content,String caption,
			String namesp, String oType, String action) {
		this.context = context;
		this.shareTitle = caption;
		this.share_redirectUrl = url;
		this.share_type = sharetype;
		this.share_content = content;
		this.objectType = oType;
		this.actionType = action;
		this.namespace = namesp;
		onClickPostPhoto();
	}

	/**
	 * Sets the action and dispatches it right away. When there is no token and allowNoToken is
	 * false, the request is dropped without touching pendingAction. For example, readAllRequest
	 * then sends nothing to Unity.
	 */
	private void performPublish(PendingAction action, boolean allowNoToken) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null || allowNoToken) {
			pendingAction = action;
			handlePendingAction();
		}
	}


	/**
	 * Must run before login, sharing or game requests, because callbackManager and shareDialog are
	 * created here. The context must be an Activity, since ShareDialog is built from it.
	 */
	public void setUpFacebook(Context context) {
		// Generate the hash key for the application
		showHashKey(context);

		// Initialize the Facebook SDK
		FacebookSdk.sdkInitialize(context);

		// Create a callbackManager to handle the login responses.
		callbackManager = CallbackManager.Factory.create();

		// Reports only logouts, that is, a change to a null token. Logins are reported by the
		// login callback below, and refreshed tokens are ignored.
		accessTokenTracker = new AccessTokenTracker() {
			  @Override
			  protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
			      AccessToken currentAccessToken) {
				  if(currentAccessToken==null)
				   UnityPlayer.UnitySendMessage("Engine", "loggedOut", "done log out");
			  }
		};
		accessTokenTracker.startTracking();
		
		
		// Register a login callback to the callbackManager of FaceBook
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						// A read login without publish_actions starts a second login that asks for
						// publish permission, unless the player has just declined it; then what
						// waits for it is dropped. The pending action below still runs at once
						// with the current token.
						if (loginResult.getRecentlyDeniedPermissions().contains("publish_actions")) {
							pendingAction = PendingAction.NONE;
						} else if (!hasPublishPermission()) {
							LoginManager.getInstance()
									.logInWithPublishPermissions(
											(Activity) context,
											Arrays.asList("publish_actions"));
						}
						handlePendingAction();
						// Sent after handlePendingAction, so Unity hears about the login only
						// after any replayed action has started.
						UnityPlayer.UnitySendMessage("Engine", "loggedIn","done");
					}

					@Override
					public void onCancel() {
						// The alert appears only when an action was waiting. Cancelling a plain
						// login stays silent.
						if (pendingAction != PendingAction.NONE) {
							showAlert();
							pendingAction = PendingAction.NONE;
						}
					}

					@Override
					public void onError(FacebookException exception) {
						// Other kinds of errors, or errors with nothing pending, are ignored and
						// Unity is not told.
						if (pendingAction != PendingAction.NONE
								&& exception instanceof FacebookAuthorizationException) {
							showAlert();
							pendingAction = PendingAction.NONE;
						}

					}

					private void showAlert() {
						new AlertDialog.Builder(context)
								.setTitle("Cancel")
								.setMessage(
										"Unable to perform selected action because permissions were not granted.")
								.setPositiveButton("Ok", null).show();
					}

				});

		// One dialog serves this object's whole lifetime. Its results reach shareCallback through
		// callbackManager.
		shareDialog = new ShareDialog((Activity) context);
		shareDialog.registerCallback(callbackManager, shareCallback);

		// Replays any pending action on every profile change, which can happen after a login
		// completes.
		profileTracker = new com.facebook.ProfileTracker() {
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {

				handlePendingAction();
			}
		};
	}

	/**
	 * Handles results from both the share dialog and ShareApi. A cancel is ignored, an error shows
	 * an alert with the SDK message, and a success sends nothing to Unity.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			
		}

		@Override
		public void onError(FacebookException error) {
			String title = "Error";
			String alertMessage = error.getMessage();
			showResult(title, alertMessage);
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			if (result.getPostId() != null) {
				result.getPostId();
			}
		}

		private void showResult(String title, String alertMessage) {
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(alertMessage).setPositiveButton("Ok", null)
					.show();
		}
	};

	/**
	 * True only when a token exists and its permission set contains publish_actions.
	 */
	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}

	// Computes the key hash of each signing signature
	public void showHashKey(Context context) {
		// Takes one SHA digest per signing signature and Base64-encodes it. A missing package or
		// digest algorithm only prints a stack trace.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public void stopTracking() {
		// If setUpFacebook never ran, profileTracker is null and the NullPointerException is
		// swallowed, so the call does nothing.
		try {
			profileTracker.stopTracking();
			accessTokenTracker.stopTracking();
		} catch (Exception e) {
		}
	}

	/**
	 * Takes resultCode before requestCode and swaps them for onActivityResult(requestCode,
	 * resultCode, data). Callers must pass them in this method's order.
	 */
	public void callbackOnActivityResult(int resultCode, int requestCode,
			Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the listener for the asynchronous callback below. The Graph "me" request asks for
	 * profile fields plus friends, and the result is delivered through mHandler.
	 */
	public void getFriendList(FacebookConnectListener fc) {
		this.flistener = fc;
		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(), callback);
		Bundle parameters = new Bundle();
		parameters.putString("fields",
				"id,name,first_name,last_name,gender,email,friends");
		request.setParameters(parameters);
		request.executeAsync();
	}

	// Called with the user's profile and friend list
	GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
		@Override
		public void onCompleted(final JSONObject object, GraphResponse response) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					final Bundle bundle = getFacebookData(object);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								if (bundle != null) {
									String[] arr = bundle
											.getStringArray("friends");
									String arrayofFriends[] = null;
									if (arr != null) {
										// Reserves three leading slots for the profile. For
										// example, 2 friends give an array of length 5, with the
										// friends at indexes 3 and 4.
										arrayofFriends = new String[arr.length + 3];
										arrayofFriends[0] = bundle
												.getString("first_name")
												+ " "
												+ bundle.getString("last_name");
										arrayofFriends[1] = bundle
												.getString("gender");
										arrayofFriends[2] = bundle
												.getString("email");
										int i = 3;
										if (arr.length > 0) {
											for (String s : arr) {
												arrayofFriends[i] = s;
												i++;
											}
										}
									} else {
										// Reached when the bundle has no friend array, either
										// because the response had no friends or because their
										// data array was empty. The result is the three profile
										// fields only.
										arrayofFriends = new String[] {
												bundle.getString("first_name")
														+ " "
														+ bundle.getString("last_name"),
												bundle.getString("gender"),
												bundle.getString("email") };

									}
									// If getFriendList never set flistener, this throws, and the
									// catch reports "0".
									flistener.onFriendListGet(arrayofFriends);
									UnityPlayer.UnitySendMessage("Engine",
											"setResult", "1");
								} else {
									UnityPlayer.UnitySendMessage("Engine",
											"setResult", "0");
								}
							} catch (Exception e) {

								UnityPlayer.UnitySendMessage("Engine",
										"setResult", "0");
							}
						}
					});
				}
			});
		}
	};

	/**
	 * Shows the fblayout view and, for a non-null page id, adds a box-count LikeView for that
	 * page. Each call adds another LikeView. It touches views, so it must run on the UI thread.
	 */
	public void intializeLikeButton(final int gravity, final int offsetX,
			final int offsetY, String paageLink, Context context) {

		final LinearLayout fboneLayout = (LinearLayout) ((Activity) context).findViewById(R.id.fblayout);
		fboneLayout.setVisibility(View.VISIBLE);
		if (paageLink != null) {
			
			pageLike = new LikeView(context);
			pageLike.setLikeViewStyle(LikeView.Style.BOX_COUNT);
			pageLike.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
			pageLike.setObjectIdAndType(paageLink, LikeView.ObjectType.PAGE);

			fboneLayout.addView(pageLike);
		}
		
		// This cast requires fblayout to sit inside a RelativeLayout, or it throws
		// ClassCastException.
		LayoutParams llp = (LayoutParams) fboneLayout.getLayoutParams();

		// Gravity 0 to 3 picks a corner and the offsets become margins from its two edges. Any
		// other value keeps the existing layout params.
		switch (gravity) {

		// Example: offsetX 10 and offsetY 20 place the layout 10 pixels from the left edge and 20
		// from the top.
		case 0: // Top Left
			LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = offsetX;
			params.topMargin = offsetY;
			fboneLayout.setLayoutParams(params);
			break;

		case 1: // Top Right
			params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = offsetX;
			params.topMargin = offsetY;
			fboneLayout.setLayoutParams(params);
			break;

		case 2: // Bottom Left
			params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = offsetX;
			params.bottomMargin = offsetY;
			fboneLayout.setLayoutParams(params);
			break;

		case 3: // Bottom Right
			params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.rightMargin = offsetX;
			params.bottomMargin = offsetY;
			fboneLayout.setLayoutParams(params);
			break;
		}

	}

	/**
	 * Facebook get called on request complete
	 * 
	 * @param jsonobject
	 *            is Callback object from Facebook Sdk
	 **/
	public Bundle getFacebookData(JSONObject jsonobject) {
		// Copies optional profile fields only when present. The profile picture URL is built from
		// the id. Any JSON error returns null, which callers treat as failure.
		try {
			Bundle bundle = new Bundle();

			// The id is required: getString throws JSONException when it is absent, and the outer
			// catch returns null.
			String id = jsonobject.getString("id");
			URL profile_pic;
			try {
				profile_pic = new URL("https://graph.facebook.com/" + id
						+ "/picture");
				bundle.putString("profile_pic", profile_pic.toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}

			bundle.putString("idFacebook", id);
			if (jsonobject.has("first_name"))
				bundle.putString("first_name",
						jsonobject.getString("first_name"));
			if (jsonobject.has("last_name"))
				bundle.putString("last_name", jsonobject.getString("last_name"));
			if (jsonobject.has("email"))
				bundle.putString("email", jsonobject.getString("email"));
			if (jsonobject.has("gender"))
				bundle.putString("gender", jsonobject.getString("gender"));
			if (jsonobject.has("email"))
				bundle.putString("email", jsonobject.getString("email"));
			// The friends value is read back as a string and parsed into a JSONObject whose "data"
			// array lists the friends.
			if (jsonobject.has("friends")) {
				String idTemp = "";
				JSONObject list = new JSONObject(
						jsonobject.getString("friends"));
				String[] friendarray = null;
				if (list.has("data")) {
					JSONArray uidArray = list.getJSONArray("data");
					int counter = 0;
					if (uidArray.length() > 0) {
						friendarray = new String[uidArray.length()];
						for (int i = 0; i < uidArray.length(); i++) {
							JSONObject friend = uidArray.getJSONObject(i);
							idTemp = idTemp
									+ friend.getString("name")
									+ "##"
									+ friend.getString("id")
									+ "##"
									+ "https://graph.facebook.com/"
									+ friend.getString("id") + "/picture";
							friendarray[counter] = idTemp;
							idTemp = "";
							counter = counter + 1;
						}
					}
					// When "data" is empty, friendarray stays null and a null array is stored.
					// getStringArray then returns null, which the callback treats as having no
					// friends.
					bundle.putStringArray("friends", friendarray);
				}
			}
			return bundle;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a new dialog per call and registers it with callbackManager, so setUpFacebook must
	 * have run. Type 0 limits the picker to people who do not use the app and reports the count as
	 * "gameInvite". Any other type allows anyone and reports "gameRequestPlay". Cancels and errors
	 * are silent.
	 */
	public void GameRequest(String message, String caption, int type,
			Context context) {

		GameRequestContent content = null;
		if (type == 0) {
			content = new GameRequestContent.Builder().setMessage(message)
					.setTitle(caption)
					.setFilters(GameRequestContent.Filters.APP_NON_USERS)
					.build();
			requestDialog = new GameRequestDialog((Activity) context);
			requestDialog.registerCallback(callbackManager,
					new FacebookCallback<GameRequestDialog.Result>() {
						@Override
						public void onSuccess(GameRequestDialog.Result result) {
							result.getRequestId();
							List<String> requested = result
									.getRequestRecipients();
							// Sends the recipient count as a decimal string, for example 3
							// recipients give "3".
							UnityPlayer.UnitySendMessage("Engine",
									"gameInvite", requested.size() + "");
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException error) {

						}

					});
			requestDialog.show(content);

		} else {
			content = new GameRequestContent.Builder().setMessage(message)
					.setTitle(caption)
					.build();
			requestDialog = new GameRequestDialog((Activity) context);
			requestDialog.registerCallback(callbackManager,
					new FacebookCallback<GameRequestDialog.Result>() {
						@Override
						public void onSuccess(GameRequestDialog.Result result) {
							result.getRequestId();
							List<String> requested = result
									.getRequestRecipients();
							UnityPlayer.UnitySendMessage("Engine",
									"gameRequestPlay", requested.size() + "");
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException error) {

						}

					});
			requestDialog.show(content);
		}
	}

	/**
	 * Targets one friend id. A null friendid does nothing. Exceptions while building or showing
	 * the dialog are swallowed, and a success reports the count as "gameRequest".
	 */
	public void GameRequest(String message, String friendid, String caption,
			Context context) {

		if (friendid != null) {
			try {
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(message).setTo(friendid)
						.setTitle(caption)
						.build();

				requestDialog = new GameRequestDialog((Activity) context);
				requestDialog.registerCallback(callbackManager,
						new FacebookCallback<GameRequestDialog.Result>() {
							@Override
							public void onSuccess(
									GameRequestDialog.Result result) {
								result.getRequestId();
								List<String> requested = result
										.getRequestRecipients();
								UnityPlayer.UnitySendMessage("Engine",
										"gameRequest", requested.size() + "");
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onError(FacebookException error) {

							}

						});
				requestDialog.show(content);

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Runs on the UI thread and fetches the user's app requests asynchronously. It turns each
	 * request into one "##"-joined string for requestListener, which must already be set by
	 * readAllRequest.
	 */
	public void readingAllRequests() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				// The refresh runs in the background, so the request built below still carries the
				// token that is current at this moment.
				AccessToken.refreshCurrentAccessTokenAsync();
				AccessToken.setCurrentAccessToken(AccessToken
						.getCurrentAccessToken());
				Bundle params = new Bundle();

				params.putString("access_token", scoreTopost);
				GraphRequest requestScore = new GraphRequest(
						AccessToken.getCurrentAccessToken(), "/me/apprequests",
						null, HttpMethod.GET, new GraphRequest.Callback() {

							@Override
							public void onCompleted(GraphResponse response) {

								try {
									// A null raw response sends "requestDetails" "null".
									// Exceptions in this block, such as from a null bundle, are
									// swallowed and Unity hears nothing.
									if (response.getRawResponse() != null) {

										JSONObject jsonObject = response
												.getJSONObject();

										final Bundle bundle = getFacebookRequestData(jsonObject);

										// The bundle holds one key per request, requestArray0 to
										// requestArray(n-1), so its size is the request count. For
										// example, 2 requests give size 2.
										final int size = bundle.size();
										String req_message[] = new String[size];
										for (int i = 0; i < size; i++) {

											String[] arr = bundle
													.getStringArray("requestArray"
															+ i);
											req_message[i] = arr[3] + "##"
													+ arr[2] + "##" + arr[0]
													+ "##" + arr[1];
										}
										requestListener.onReadRequest(req_message);
										UnityPlayer.UnitySendMessage("Engine",
												"requestDetails", "done");
									} else {
										UnityPlayer.UnitySendMessage("Engine",
												"requestDetails", "null");

									}
								} catch (Exception e) {
									
								}
							}
						});
				requestScore.executeAsync();

			}
		});
	}

	/**
	 * Turns each entry of "data" into six slots: request id, message, sender name, sender id, app
	 * name, app id. Fields that are missing stay null. Every entry must contain from, application
	 * and to objects, or the whole method returns null.
	 */
	private Bundle getFacebookRequestData(JSONObject object) {
		Bundle bundle = null;

		try {
			bundle = new Bundle();
			JSONArray uidArray = object.getJSONArray("data");
			// When paging is present, its cursors must hold both "after" and "before", or the
			// method returns null.
			if (object.has("paging")) {

				JSONObject paging = object.getJSONObject("paging");
				JSONObject cursors = paging.getJSONObject("cursors");
				cursors.getString("after");
				cursors.getString("before");

			}
			for (int index = 0; index < uidArray.length(); index++) {

				String[] requestArray = new String[6];
				JSONObject requestDetails = uidArray.getJSONObject(index);
				JSONObject from_data = requestDetails.getJSONObject("from");
				JSONObject application = requestDetails
						.getJSONObject("application");
				JSONObject to = requestDetails.getJSONObject("to");

				if (requestDetails.has("id"))
					requestArray[0] = requestDetails.getString("id");
				if (requestDetails.has("message"))
					requestArray[1] = requestDetails.getString("message");
				if (from_data.has("name"))
					requestArray[2] = from_data.getString("name");
				if (from_data.has("id"))
					requestArray[3] = from_data.getString("id");
				if (application.has("name"))
					requestArray[4] = application.getString("name");
				if (application.has("id"))
					requestArray[5] = application.getString("id");
				bundle.putStringArray("requestArray" + index, requestArray);

			}

			return bundle;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sends a Graph DELETE for the given object id and reports through "requestDeleted". On
	 * success it sends the id back, and on a false success flag it sends an empty string. Error
	 * bodies, a missing result and a null response each get their own text.
	 */
	public void deleteRequest(final String id) {
		try {
			AccessToken.refreshCurrentAccessTokenAsync();

			AccessToken.setCurrentAccessToken(AccessToken
					.getCurrentAccessToken());
			Bundle params = new Bundle();

			GraphRequest requestScore = new GraphRequest(
					AccessToken.getCurrentAccessToken(), "/" + id, params,
					HttpMethod.DELETE, new GraphRequest.Callback() {

						@Override
						public void onCompleted(GraphResponse response) {

							try {
								// Example: {"success":true} for id "42" sends "42", while
								// {"error":{"message":"m"}} sends "object not found:m".
								if (response.getRawResponse() != null) {

									JSONObject obj = response.getJSONObject();
									String success = "";
									String errorMessage = "";

									if (obj.has("success")) {

										if (obj.getBoolean("success")) {
											UnityPlayer.UnitySendMessage(
													"Engine", "requestDeleted",
													id);
										} else {
											UnityPlayer.UnitySendMessage(
													"Engine", "requestDeleted",
													success);
										}
									} else if (obj.has("error")) {
										JSONObject error = obj
												.getJSONObject("error");
										if (error.has("message")) {
											errorMessage = error
													.getString("message");
											UnityPlayer.UnitySendMessage(
													"Engine",
													"requestDeleted",
													"object not found:"
															+ errorMessage);
										} else
											UnityPlayer.UnitySendMessage(
													"Engine", "requestDeleted",
													"object not found");
									} else {

										UnityPlayer.UnitySendMessage("Engine",
												"requestDeleted", "Not Found");
									}

								} else {

									UnityPlayer.UnitySendMessage("Engine",
											"requestDeleted", "null");
								}
							} catch (JSONException e) {
								
							}
						}
					});
			requestScore.executeAsync();
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage("Engine", "requestDeleted",
					"Exception:" + e.getMessage());
		}

	}

	public void postScore(String score) {

		// Requires a current token: when logged out, this line throws NullPointerException to the
		// caller before anything is posted.
		AccessToken.getCurrentAccessToken().getPermissions();

		this.scoreTopost = score;

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				AccessToken.refreshCurrentAccessTokenAsync();
				AccessToken.setCurrentAccessToken(AccessToken
						.getCurrentAccessToken());
				Bundle params = new Bundle();
				params.putString("score", scoreTopost);
				// The POST carries the score as a string parameter. Unity gets "ScorePosted"
				// "done" or "not done" only when the reply has a success key, and otherwise hears
				// nothing.
				GraphRequest requestScore = new GraphRequest(
						AccessToken.getCurrentAccessToken(), "/me/scores",
						params, HttpMethod.POST, new GraphRequest.Callback() {

							@Override
							public void onCompleted(GraphResponse response) {

								try {
									if (response.getRawResponse() != null) {

										JSONObject obj = response
												.getJSONObject();

										if (obj != null) {
											if (obj.has("success")) {
												boolean sucess = obj
														.getBoolean("success");
												if (sucess) {
													UnityPlayer
															.UnitySendMessage(
																	"Engine",
																	"ScorePosted",
																	"done");
												} else {
													UnityPlayer
															.UnitySendMessage(
																	"Engine",
																	"ScorePosted",
																	"not done");
												}

											}
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				requestScore.executeAsync();

			}
		});

	}

	/**
	 * Stores the listener and reads requests only when a token exists. Without a token nothing
	 * runs.
	 */
	public void readAllRequest(FacebookReadRequestListener requestListener) {
		this.requestListener = requestListener;
		performPublish(PendingAction.READ_REQUEST, false);

	}

	/**
	 * Stores the game id, listener and context, then runs the score read only when a token exists.
	 */
	public void readScoreFromFB(String appGameID, Context context,
			ReadScoreListener scorelistener) {
		this.scorelistener = scorelistener;
		this.appGameID = appGameID;
		this.context = context;
		performPublish(PendingAction.READ_SCORE, false);

	}

	/**
	 * Needs appGameID. Without the user_games_activity permission it records READ_SCORE and asks
	 * for that permission, and a successful login replays this method through handlePendingAction.
	 * With the permission it fetches /{appGameID}/scores and hands the parsed list to
	 * scorelistener.
	 */
	public void readScoreFromFB() {

		if (appGameID != null) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				public void run() {
					boolean enableButtons = false;
					AccessToken accessToken = AccessToken
							.getCurrentAccessToken();
					if (accessToken != null) {
						enableButtons = accessToken.getPermissions().contains(
								"user_games_activity");
					}

					if (enableButtons) {
						AccessToken.refreshCurrentAccessTokenAsync();

						AccessToken.setCurrentAccessToken(AccessToken
								.getCurrentAccessToken());

						GraphRequest request = GraphRequest
								.newGraphPathRequest(AccessToken
										.getCurrentAccessToken(), "/"
										+ appGameID + "/scores",
										new GraphRequest.Callback() {
											@Override
											public void onCompleted(
													final GraphResponse response) {

												try {

													// The callback moves back onto the UI thread before
													// building the array and calling the listener.
													// Errors inside are swallowed, and a null raw
													// response sends "ScoreDetails" "null".
													UnityPlayer.currentActivity
															.runOnUiThread(new Runnable() {
																public void run() {
																		try {

																	if (response
																			.getRawResponse() != null) {

																			JSONObject jsonObj = response
																					.getJSONObject();
																			final Bundle bundle = getFacebookScoreData(jsonObj);
																			// The size equals the number of entries stored by
																			// getFacebookScoreData under keys scoreArray0,
																			// scoreArray1 and so on.
																			final int size = bundle.size();
																			String scoreDetailArray[] = new String[size];
																			for (int i = 0; i < size; i++) {

																				String[] arr = bundle
																						.getStringArray("scoreArray"
																								+ i);
																				scoreDetailArray[i] = arr[2]
																						+ "##"
																						+ arr[1]
																						+ "##"
																						+ arr[0]
																						+ "##" + arr[3];
																			}
																			scorelistener.onReadScore(scoreDetailArray);
																			UnityPlayer
																					.UnitySendMessage(
																							"Engine",
																							"ScoreDetails",
																							"done");

																		} else {

																			UnityPlayer
																					.UnitySendMessage(
																							"Engine",
																							"ScoreDetails",
																							"null");
																		}
																	}catch(Exception c){
																		
																	}

																}
															});
												} catch (Exception e) {
													Utility.logfb("Exception " +e.getLocalizedMessage());
												}
											}
										});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "application,score,user");
						request.setParameters(parameters);
						request.executeAsync();

					} else {
						pendingAction = PendingAction.READ_SCORE;

						LoginManager
								.getInstance()
								.logInWithReadPermissions(
										(Activity) context,
										Arrays.asList("user_games_activity"));
					}

				}
			});
		}
	}

	/**
	 * Builds five slots per score entry: user name, score, user id, picture URL, and the app id
	 * only when it equals appGameID. Every entry needs user and application objects, or the method
	 * returns null.
	 */
	private Bundle getFacebookScoreData(JSONObject object) {
		Bundle bundle = null;
		try {
			bundle = new Bundle();
			JSONArray uidArray = object.getJSONArray("data");
			for (int index = 0; index < uidArray.length(); index++) {

				String[] scoreArray = new String[5];
				JSONObject requestDetails = uidArray.getJSONObject(index);
				JSONObject user_data = requestDetails.getJSONObject("user");
				JSONObject application = requestDetails
						.getJSONObject("application");

				if (user_data.has("name"))
					scoreArray[0] = user_data.getString("name");
				if (requestDetails.has("score"))
					scoreArray[1] = String.valueOf(requestDetails
							.getInt("score"));
				if (user_data.has("id")) {
					String id = user_data.getString("id");
					scoreArray[2] = id;
					try {

						scoreArray[3] = new URL(
								"https://graph.facebook.com/" + id + "/picture")
								.toString();
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return null;
					}
				}
				// An entry is stored only when its application has an id. A different app id still
				// stores the entry, with slot 4 left null.
				if (application.has("id")) {
					if (application.getString("id").equals(appGameID))
						scoreArray[4] = application.getString("id");

					bundle.putStringArray("scoreArray" + index, scoreArray);
				}

			}
			return bundle;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a SharePhoto from the source that share_type selects. Without publish permission it
	 * records POST_PHOTO and requests publish_actions, and the login callback replays this method.
	 * Failing to build the photo returns silently, and later exceptions are swallowed.
	 */
	private void postPhoto() {
		AssetManager assetManager = context.getAssets();
		InputStream istr = null;
		try {
			SharePhoto photo = null;

			if (share_type == 0) {

				try {

					// Java's "\\" is one backslash character. Asset names containing it are not
					// opened, so istr stays null and no photo is built.
					if(!share_content.contains("\\")){ 
						istr = assetManager.open(share_content);
					}
                    if (istr != null) {
                		Bitmap image = BitmapFactory.decodeStream(istr);
                		istr.close();
                    	photo = new SharePhoto.Builder().setBitmap(image)
        						.build();
                    }
				} catch (Exception e) {
					
						return;
					}

			}

			if (share_type == 1) {

				try {

					// Type 1 only passes the parsed URL to the SDK. The image is not loaded here.
					photo = new SharePhoto.Builder().setImageUrl(
							Uri.parse(share_content)).build();
				} catch (Exception e) {
					return;

				}
			}

			else if (share_type == 2) {

				try {

				
					Bitmap bm;
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
					File imgFile = new File(share_content);
					// A missing file leaves photo null. The decoded bitmap is marked user
					// generated and carries shareTitle as its caption.
					if (imgFile.exists()) {
						bm = BitmapFactory.decodeFile(share_content, opt);
						photo = new SharePhoto.Builder().setBitmap(bm)
								.setUserGenerated(true).setCaption(this.shareTitle)
								.build();
					}

				} catch (Exception e) {
					return;

				}
			}

			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo).setRef(share_redirectUrl).build();
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentDescription(this.shareTitle).build();

			// With publish permission it prefers the dialog and falls back to ShareApi when the
			// dialog cannot show photo content. Both report through shareCallback.
			if (hasPublishPermission()) {
				if (ShareDialog.canShow(SharePhotoContent.class)) {
					shareDialog.show(content);							
					graphObject = true;
				} else {

					ShareApi.share(content, shareCallback);
					graphObject = true;
				}

			} else {
				pendingAction = PendingAction.POST_PHOTO;
				// We need to get new permissions, then complete the action when
				// we get called back.
				LoginManager.getInstance().logInWithPublishPermissions(
						(Activity) context,
						Arrays.asList("publish_actions"));

			}
		} catch (Exception e) {

		}

	}

	/**
	 * The dialog needs no permission and is tried first. ShareApi also needs a profile and publish
	 * permission. Otherwise the action is only recorded, with no login started, so it waits for a
	 * later login or profile change. Uri.parse throws when shareURL is null.
	 */
	private void postStatusUpdate() {
		Profile profile = Profile.getCurrentProfile();

		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle("Hello Facebook")
				.setContentDescription(shareDescription)
				.setContentUrl(Uri.parse(shareURL)).build();

		if (ShareDialog.canShow(ShareLinkContent.class)) {

			shareDialog.show(linkContent);
		} else if (profile != null && hasPublishPermission()) {

			ShareApi.share(linkContent, shareCallback);
		} else {
			pendingAction = PendingAction.POST_STATUS_UPDATE;
		}

	}

	/**
	 * postPhoto sets this to true once a share starts, and nothing in this class resets it.
	 */
	boolean graphObject = false;
	// For multipart posting

	Bitmap bm;
	/**
	 * sendMultipartPost sets this to the photo page URL once the upload returns an id.
	 */
	String postUrl = null;
	String attachmentName = "bitmap";
	String attachmentFileName = "bitmap.bmp";
	String crlf = "\r\n";
	String twoHyphens = "--";
	/**
	 * Parts begin with twoHyphens + boundary + crlf, and the body ends with twoHyphens + boundary
	 * + twoHyphens. The boundary must match the Content-Type header.
	 */
	String boundary = "*****";

	/**
	 * Does blocking network I/O on the calling thread, so it must not run on the Android main
	 * thread. It uploads the image unpublished, checks the photo page, fetches the image "source"
	 * URL, then calls feedPost with it. Failures are printed and rethrown.
	 */
	public void sendMultipartPost(String sharePath, final String shareMessage,
			final String title, final String caption, final String description,
			final String redirectURL) throws Exception {

		try {
			 // decodeFile returns null for an unreadable path. compress then throws, and the
			 // exception is rethrown.
			 bm = BitmapFactory.decodeFile(sharePath);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();

			// The token goes into the query string. published=false keeps the uploaded photo from
			// appearing on its own.
			String hostAsString = "https://graph.facebook.com/me/photos"
					+ "?access_token="
					+ AccessToken.getCurrentAccessToken().getToken()
					+ "&published=false&no_story=false";
			String urlAsString = hostAsString;
			String encoded_string = URLEncoder.encode(AccessToken
					.getCurrentAccessToken().getToken(), "UTF-8");
			URL url = new URL(urlAsString);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setUseCaches(false);
			conn.setDoOutput(true);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + this.boundary);

			// Start content wrapper:
			DataOutputStream request = new DataOutputStream(
					conn.getOutputStream());

			// The body has one part: a boundary line, a Content-Disposition naming field "bitmap"
			// and file "bitmap.bmp", a blank line, the JPEG bytes, a CRLF, and the closing
			// boundary.
			request.writeBytes(this.twoHyphens + this.boundary + this.crlf);
			request.writeBytes("Content-Disposition: form-data; name=\""
					+ this.attachmentName + "\";filename=\""
					+ this.attachmentFileName + "\"" + this.crlf);
			request.writeBytes(this.crlf);

			request.write(data);
			request.writeBytes(this.crlf);

			request.writeBytes(this.twoHyphens + this.boundary
					+ this.twoHyphens + this.crlf);

			request.flush();
			request.close();

			// Integer division maps every 2xx code to 2, e.g. 201/100 = 2 and 404/100 = 4. On a
			// non-2xx code the error body is read, then getInputStream below throws and the outer
			// catch hands the failure to the caller.
			if (conn.getResponseCode() / 100 != 2) { // Not 2xx aka not
														// success
				InputStream _is = conn.getErrorStream();

				BufferedReader errorStreamReader = new BufferedReader(
						new InputStreamReader(_is));

				String line = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((line = errorStreamReader.readLine()) != null) {
					stringBuilder.append(line).append("\n");
				}
				errorStreamReader.close();

				String error = stringBuilder.toString();
			}

			InputStream responseStream = new BufferedInputStream(
					conn.getInputStream());

			BufferedReader responseStreamReader = new BufferedReader(
					new InputStreamReader(responseStream));

			String line = "";
			StringBuilder stringBuilder = new StringBuilder();

			while ((line = responseStreamReader.readLine()) != null) {
				stringBuilder.append(line).append("\n");
			}
			responseStreamReader.close();

			String response = stringBuilder.toString();

			responseStream.close();
			conn.disconnect();

			if (response != null) {
				JSONObject obj = new JSONObject(response.toString());
				if (obj != null) {
					// getString throws when the reply has no id. The outer catch rethrows that to
					// the caller.
					final String id = obj.getString("id");
					if (id != null) {

						postUrl = "https://www.facebook.com/photo.php?fbid="
								+ id;
						try {
							URL facebookUrl = new URL(postUrl);
							HttpURLConnection huc = (HttpURLConnection) facebookUrl
									.openConnection();
							huc.setRequestMethod("GET");
							huc.connect();
							int code = huc.getResponseCode();
							huc.disconnect();
							// Only a 200 from the page check continues to the Graph lookup. Any
							// other code ends the method silently.
							if (code == 200) {
								UnityPlayer.currentActivity
										.runOnUiThread(new Runnable() {

											public void run() {
												// Requests only the photo's "source" field, the
												// image URL that feedPost sends as "picture".
												Bundle parameters = new Bundle();
												parameters
														.putString("fields",
																"source");
												GraphRequest request;
												request = new GraphRequest(
														AccessToken
																.getCurrentAccessToken(),
														"/" + id, parameters,
														HttpMethod.GET,
														new GraphRequest.Callback() {
															@Override
															public void onCompleted(
																	GraphResponse response) {
																JSONObject photoObject = response
																		.getJSONObject();

																try {
																	if (photoObject
																			.getString("source") != null) {
																		feedPost(
																				shareMessage,
																				title,
																				caption,
																				description,
																				photoObject
																						.getString("source"),
																				redirectURL);

																	}
																} catch (JSONException e) {
																	e.printStackTrace();

																}
															}
														});
												request.executeAsync();
											}
										});

							}

						} catch (Exception e) {
							throw e;
						}

					}

				}
			}

		} catch (Exception ex) { // Exception handling
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Posts a feed story on the UI thread with the given text fields, image URL and link. Unity
	 * gets "shareCallback" with the message whether the post succeeded or failed, and a null
	 * message arrives as "null".
	 */
	public void feedPost(final String msg, final String title,
			final String caption, final String description, final String url,
			final String redirect) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AccessToken.refreshCurrentAccessTokenAsync();
				AccessToken.setCurrentAccessToken(AccessToken
						.getCurrentAccessToken());
				Bundle postParams = new Bundle();
				postParams.putString("name", title);
				postParams.putString("caption", caption);
				postParams.putString("description", description);
				postParams.putString("message", msg);
				postParams.putString("picture", url);
				postParams.putString("link", redirect);
				try {
					GraphRequest request = new GraphRequest(
							AccessToken.getCurrentAccessToken(), "/me/feed",
							postParams, HttpMethod.POST,
							new GraphRequest.Callback() {
								public void onCompleted(GraphResponse response) {
									UnityPlayer.UnitySendMessage("Engine",
											"shareCallback", msg + "");
								}
							});
					request.executeAsync();

				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		});

	}
}
