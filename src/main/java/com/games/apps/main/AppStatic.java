/*
 * Holds process-wide settings as public static fields and wraps two SharedPreferences files, one
 * named by shared_PrefName and one by notif_shared_PrefName, with get, set and delete helpers.
 * Every helper looks its file up by name in MODE_PRIVATE on each call and writes through commit(),
 * so a write is on disk before the method returns. Reads return the empty string for a missing
 * key, so a caller cannot tell an absent key from one stored as empty.
 */
package com.games.apps.main;

import android.content.Context;
import android.content.SharedPreferences;

/*
 *  Name: AppStatic
 *  Objective: Declare variables and storage data at shared preferences
 **/
public class AppStatic {
	
	/**
	 * All of these are non-final ints, so any code in the process can reassign them at runtime;
	 * AD_ALIGN starts equal to DOWN, and GRAVITY starts equal to CENTER.
	 */
	public static int AD_ALIGN = 0;
	public static int DOWN = 0;
	public static int UP = 1;
	public static int GRAVITY=0;
	public static int GLEFT=1;
	public static int GRIGHT=2;
	public static int CENTER=0;
	/**
	 * Both flags start false and, being static, are shared by everything in the process.
	 */
	public static boolean hide = false;
	public static boolean appForeground = false;
	
	/**
	 * _ADID and _USER_AGENT start as the four-letter text null, not a Java null. ConnectionHandler
	 * sends _USER_AGENT as the User-Agent header on every request, so until it is reassigned that
	 * literal text is what goes out.
	 */
	public static String _APP_ID="100";
	public static String _ADID="null";
	public static String _USER_AGENT = "null";
	public static String gp="1";
	public static String visibility = "1";
	public static String bg = "0";
	public static boolean isInterstitalLoad = false;
	
	/**
	 * These are the names of the two preference files used below. Changing either value after data
	 * has been stored points later reads at a different, empty file.
	 */
	public static String shared_PrefName = "AdsDataPrefs";
	public static String NOTIFICATION_REPEAT = "notificationrepeat";
	public static String NOTIFICATION_IN_REPEAT = "notificationinrepeat";
	public static String NOTIF_IDS = "notidsarray";
	public static String NOTIF_IDS_1 = "notidsarray1";
	public static String notif_shared_PrefName = "NotificationDataPrefs";
	public static String _isAppInForground = "isAppInForground";
	/**
	 * PERMISSION is the only final String here; every other key and name in this class can be
	 * reassigned while the app runs.
	 */
	public static final String PERMISSION = "publish_actions";
	
	public static String PARAM_ADID="adid";
	public static String PARAM_ID="id";
	public static String PARAM_IMEI="imei";
	public static String PARAM_AID="aid";
	public static String PARAM_CS="cs";
	public static String PARAM_ORIENT="orientation";
	public static String PARAM_NETWORK="network";
	public static String PARAM_APPVER="appver";
	public static String PARAM_OSVER="osver";
	public static String PARAM_TAB="istab";
	public static String PARAM_MCC="mcc";
	public static String PARAM_MNC="mnc";
	public static String PARAM_MAKE="make";
	public static String PARAM_MODEL="model";
	public static String PARAM_UA="ua";
	public static String PARAM_PKG="package";
	public static String PARAM_APP="appname";
	public static String PARAM_CAREER="carrier";
	public static String PARAM_LANGUAGE="language";
	public static String PARAM_LANGCODE="languagecode";
	public static String PARAM_COUNTRY_CODE="countrycode";
	public static String PARAM_ISD="isd";
	public static String PARAM_LONGI="long";
	public static String PARAM_LATI="lat";
	public static String PARAM_ZIP="zip";
	public static String PARAM_AGE="age";
	public static String PARAM_DOB="dob";
	public static String PARAM_GENDER="gender";
	public static String PARAM_EMAIL="email";
	public static String PARAM_NAME="name";
	public static String PARAM_WIFI="wifi";
	public static String PARAM_TIMER="timer";
	public static String PARAM_COUNT="count";
	public static String PARAM_BG="bg";
	public static String PARAM_VB="vb";
	public static String PARAM_GP="gp";
	public static String KEY_APPID="AppId";
	public static String KEY_VB="isVisible";
	
	/* 
    * Delete App data from shared preferences
    * @param    context
    * @param    str_key
    * */
	public static void deleteAppDataToPrefs(Context context, String str_key){
		// Removing a key that is absent leaves the file as it was. commit() writes synchronously
		// on the calling thread, so this call blocks on disk I/O.
		SharedPreferences sp = context.getSharedPreferences(shared_PrefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(str_key);
		edit.commit();
	}
	
	/* 
    * Store App data in shared preferences
    * @param    context
    * @param    str_key
    * @param    str_value
    * */
	public static void setAppDataToPrefs(Context context, String str_key,
			String str_value) {
		// putString replaces any earlier value under the key, and a null value removes the key
		// instead of storing null.
		SharedPreferences sp = context.getSharedPreferences(shared_PrefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(str_key, str_value);
		edit.commit();
	}
	
	/*
    * Save app notification data in shared preferences
    * @param    context
    * @param    str_key
    * @param    str_value
    * */
	public static void setAppNotificationDataToPrefs(Context context, String str_key,
			String str_value) {
		// This works like setAppDataToPrefs but writes to the notification file, so the same key
		// can hold different values in the two files.
		SharedPreferences sp = context.getSharedPreferences(notif_shared_PrefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(str_key, str_value);
		edit.commit();
	}

	/* 
    * Get app data for a key from shared preferences
    * @param    context
    * @param    str_key
    * @return   value
    * */
	public static String getAppDataFromPrefs(Context context,
			String str_key) {
		SharedPreferences sp = context.getSharedPreferences(shared_PrefName,
				Context.MODE_PRIVATE);
		// A missing key yields "" and never null, so callers test for empty rather than null.
		String value = sp.getString(str_key, "");
		return value;
	}
	
	/*
    * This method is used to get app notification data from shared preferences
    * @param    context
    * @param    str_key
    * @return   value
    * */
	public static String getAppNotificationDataFromPrefs(Context context,
			String str_key) {
		SharedPreferences sp = context.getSharedPreferences(notif_shared_PrefName,
				Context.MODE_PRIVATE);
		// This has the same empty-string default as getAppDataFromPrefs, but reads the
		// notification file.
		String value = sp.getString(str_key, "");
		return value;
	}
	
	/*
    * This method is used to remove notification data from shared preferences
    * @param    context
    * @param    str_key
    * */
	public static boolean deleteAppNotificationDataFromPrefs(Context context,
			String str_key) {
		// Only a thrown exception gives false. Removing an absent key still returns true, and the
		// boolean from commit() is not checked.
		try{
			SharedPreferences sp = context.getSharedPreferences(notif_shared_PrefName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.remove(str_key);
			edit.commit();
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
