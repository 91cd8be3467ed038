package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Unity engine's activity (the engine itself is not rebuilt here). It shows a
 * plain view where the game would draw and makes itself UnityPlayer.currentActivity, as the
 * engine's activity does.
 */
public class UnityPlayerActivity extends Activity {

	/**
	 * A plain View here; in Unity this field holds the UnityPlayer.
	 */
	protected View mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		mUnityPlayer = new View(this);
		mUnityPlayer.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
		setContentView(mUnityPlayer);
	}

	/** Called by the engine when the game quits. */
	public void destroy() {
	}
}
