package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's share without a dialog: posts the content's fields to the Graph
 * server (/me/photos for a photo, /me/feed for a link); the answer's "id" is the post id.
 */
public final class ShareApi {

	public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
		// A bitmap in the fields is sent as its text form here, not uploaded as image data as in
		// the SDK.
		new GraphRequest(AccessToken.getCurrentAccessToken(),
				content instanceof SharePhotoContent ? "/me/photos" : "/me/feed", content.fields,
				HttpMethod.POST, response -> {
					JSONObject answer = response.getJSONObject();
					if (answer != null && answer.has("id")) {
						callback.onSuccess(new Sharer.Result(answer.optString("id")));
					} else {
						callback.onError(new FacebookException("share failed: " + response.getRawResponse()));
					}
				}).executeAsync();
	}
}
