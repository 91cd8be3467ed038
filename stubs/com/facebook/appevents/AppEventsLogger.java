package com.facebook.appevents;

import android.content.Context;

/** Stand-in for the Facebook SDK's app events logger: no events are sent from here. */
public final class AppEventsLogger {

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
