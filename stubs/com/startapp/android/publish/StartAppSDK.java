package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/** Stand-in for the StartApp SDK's set-up (the SDK and its ad network can't be had here). */
public class StartAppSDK {

	public static void init(Context context, String devId, String appId, boolean returnAds) {
		// Only logs; returnAds is ignored.
		Log.i("StartApp", "init " + devId + " " + appId);
	}
}
