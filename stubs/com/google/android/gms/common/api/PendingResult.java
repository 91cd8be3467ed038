package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' pending result (Play services are not available here). The
 * in-memory service answers at once: await() returns the answer, a callback gets it on the main
 * thread.
 */
public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * This returns at once on any thread, while Play services' await throws on the main thread.
	 */
	public R await() {
		return result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
