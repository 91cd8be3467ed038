/*
 * Requests here are answered at once, in the caller's thread; the AdColony SDK answers later,
 * after fetching an ad.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK's entry point (the SDK and its ad network can't be had here).
 * configure remembers the zones; a request for one of them is filled, any other is not.
 */
public class AdColony {

	private static final Set<String> zones = new HashSet<String>();

	public static void configure(Context context, AdColonyAppOptions options, String appId, String... zoneIds) {
		zones.addAll(Arrays.asList(zoneIds));
		Log.i("AdColony", "configure " + appId + " user " + options.userId + " zones " + zones);
	}

	public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
		if (zones.contains(zoneId)) {
			listener.onRequestFilled(new AdColonyInterstitial(zoneId));
		} else {
			listener.onRequestNotFilled(new AdColonyZone());
		}
	}
}
