package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp SDK's interstitial. Loading makes it ready; showing one that is ready
 * uses it up and only logs (no ad is shown); back while it is shown hides it.
 */
public class StartAppAd extends Ad {

	private boolean ready;
	private AdDisplayListener shown;

	public StartAppAd(Context context) {
	}

	public void loadAd(AdEventListener listener) {
		// Always succeeds before returning, whereas the SDK loads over the network and may report
		// failure.
		ready = true;
		listener.onReceiveAd(this);
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd(AdDisplayListener listener) {
		if (!ready) {
			listener.adNotDisplayed(this);
			return;
		}
		ready = false;
		shown = listener;
		Log.i("StartApp", "showAd");
		listener.adDisplayed(this);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
		if (shown != null) {
			AdDisplayListener listener = shown;
			shown = null;
			listener.adHidden(this);
		}
	}
}
