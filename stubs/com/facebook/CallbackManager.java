/*
 * Here onActivityResult returns nothing; the Facebook SDK's returns whether a callback handled the
 * result.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the Facebook SDK's callback manager: it hands an activity result (result code,
 * data) to the callback last registered for that request code.
 */
public class CallbackManager {

	public final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
		if (callback != null) {
			callback.accept(resultCode, data);
		}
	}

	public static class Factory {

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
