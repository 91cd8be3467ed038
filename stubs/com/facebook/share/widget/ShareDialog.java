package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog, as on a phone with the Facebook app: show asks
 * the app (an activity for result, request code 7102, the content's fields as extras). RESULT_OK
 * succeeds with the result's "post_id" extra; any other result cancels.
 */
public class ShareDialog {

	private static final int REQUEST_CODE = 7102;
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * This is always true here, for any content type; the SDK checks whether a dialog can show
	 * that type.
	 */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<Sharer.Result> callback) {
		callbackManager.callbacks.put(REQUEST_CODE, (resultCode, data) -> {
			if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
			} else {
				callback.onCancel();
			}
		});
	}

	public void show(ShareContent content) {
		activity.startActivityForResult(new Intent("com.facebook.SHARE").putExtras(content.fields),
				REQUEST_CODE);
	}
}
