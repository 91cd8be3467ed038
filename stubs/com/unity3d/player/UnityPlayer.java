package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here). UnitySendMessage does
 * not reach a game: it logs each message and records it, in order, as "object.method(text)", so a
 * run can read and print what the game would have heard.
 */
public class UnityPlayer {

	public static Activity currentActivity;

	/**
	 * Unity's player has no such list.
	 */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String text) {
		String message = gameObject + "." + method + "(" + text + ")";
		messages.add(message);
		Log.i("UnityPlayer", message);
	}
}
