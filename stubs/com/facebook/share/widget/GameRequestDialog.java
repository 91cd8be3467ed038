package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request dialog: show asks the phone's Facebook app (an
 * activity for result, request code 7103, the content's fields as extras). RESULT_OK succeeds
 * with the result's "request" extra and its "to" extra (a string ArrayList of recipients); any
 * other result cancels.
 */
public class GameRequestDialog {

	private static final int REQUEST_CODE = 7103;
	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<Result> callback) {
		callbackManager.callbacks.put(REQUEST_CODE, (resultCode, data) -> {
			// Any result except OK cancels here, and onError is never called, unlike the SDK.
			if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(new Result(data.getStringExtra("request"),
						data.getStringArrayListExtra("to")));
			} else {
				callback.onCancel();
			}
		});
	}

	public void show(GameRequestContent content) {
		activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST")
				.putExtras(content.fields), REQUEST_CODE);
	}

	public static class Result {

		private final String requestId;
		private final List<String> recipients;

		Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}
}
