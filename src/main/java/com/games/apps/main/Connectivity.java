/*
 * Reads the active network from ConnectivityManager and classifies it. ConnectedType reports its
 * type name; isConnectedFast requires the network to be connected and then applies a type and
 * subtype check, in which Wi-Fi is always fast and mobile is fast unless it is one of a few slow
 * subtypes.
 */
package com.games.apps.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/*
 *  Name: Connectivity
 *  Objective: Tells the active network's type and whether it is fast
 **/
public class Connectivity {

	private static NetworkInfo getNetworkInfo(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active; both public callers check for that before using
		// it.
		return cm.getActiveNetworkInfo();
	}

	/*
	 * true for a connected Wi-Fi network, or a connected mobile one of a fast type
	 */
	public static boolean isConnectedFast(Context context)
	{
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
	}

	/*
	 * the active network's type name, e.g. "WIFI" or "MOBILE"; "NA" with no network
	 */
	public static String ConnectedType(Context context)
	{
		NetworkInfo info = getNetworkInfo(context);
		return info == null ? "NA" : info.getTypeName();
	}

	private static boolean isConnectionFast(int type, int subType)
	{
		if (type == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		// Non-Wi-Fi, non-mobile types such as Ethernet count as not fast.
		if (type != ConnectivityManager.TYPE_MOBILE)
		{
			return false;
		}
		switch (subType)
		{
		// Only these older subtypes and UNKNOWN are slow; every other mobile subtype, including
		// any not listed, falls to default and counts as fast.
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return true;
		}
	}
}
