package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's setup: the stand-in needs no set-up, so this does nothing. */
public final class FacebookSdk {

	public static void sdkInitialize(Context context) {
	}
}
