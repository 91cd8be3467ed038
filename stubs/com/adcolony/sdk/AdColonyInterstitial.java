package com.adcolony.sdk;

import android.util.Log;

/** Stand-in for an AdColony interstitial filled for a zone: show() only logs, no ad is shown. */
public class AdColonyInterstitial {

	private final String zoneId;

	AdColonyInterstitial(String zoneId) {
		this.zoneId = zoneId;
	}

	public void show() {
		Log.i("AdColony", "show interstitial of zone " + zoneId);
	}
}
