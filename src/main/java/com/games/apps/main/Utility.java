/*
 * Static helpers: each log method writes to android.util.Log under its own fixed tag, so one kind
 * of line can be filtered by tag, and isNotificationEnabled asks NotificationManagerCompat.
 */
package com.games.apps.main;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

/*
 *  Name: Utility
 *  Objective: Log lines under their own tags, and notification settings
 **/
public class Utility {

	public static void logfb(String msg)
	{
		Log.d("FacebookLog", msg);
	}

	public static void logEC(String msg)
	{
		Log.d("ECLog", msg);
	}

	public static void logI(String msg)
	{
		// The only one logged at info level; the others log at debug.
		Log.i("InfoLog", msg);
	}

	public static void logRC(String msg)
	{
		Log.d("RCLog", msg);
	}

	/*
	 * true when the app's notifications are on in the phone's settings
	 */
	public static boolean isNotificationEnabled(Context context)
	{
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
