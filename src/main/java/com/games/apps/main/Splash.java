/*
 * Collects device, network, locale and location details and hands the results to
 * AppStatic.setAppDataToPrefs under separate keys. onCreate must run first, since it sets
 * mContext, which _setNewParameter, the location listener and the geocoding and country lookups
 * read; it starts a short network-location request and then runs _setNewParameter synchronously.
 * Location, postal code and the advertising id arrive later, on a callback or a background thread,
 * and are stored when they come, so they may be missing right after onCreate returns. Each probe
 * has its own try, so a failure leaves only that value at its default.
 */
package com.games.apps.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Splash {

	/**
	 * Every value starts as "NA", which is what gets stored when its probe throws or yields
	 * nothing usable.
	 */
	private String carrierName = "NA", locale = "NA", languageCode = "NA",
			country = "NA", ua = "NA", wifi = "NA", orient = "NA",
			deviceName = "NA", deviceMan = "NA", mcc = "NA", mnc = "NA",
			version = "NA", tablet = "NA", osversion = "NA", status="NA", u_name="NA", u_email="NA",country_code="NA";

	private Context mContext;
	private LocationManager mLocationManager;
	/**
	 * Created with the constructing thread's Looper, so the timeout runnable runs on that thread.
	 */
	private Handler mHandler = new Handler();

	public double lati = 0;
	public double longi = 0;
	public String zip = "NA";
	
	public void onCreate(Context context) {
		mContext = context;
		
		try {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager.getAllProviders().contains(
					LocationManager.NETWORK_PROVIDER)
					&& mLocationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// Asks for updates with a 1 ms minimum interval and 1 m minimum distance, so the
				// first available fix is delivered at once; the listener removes itself after
				// handling it.
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1, 1,
						mLocationListener);
				final int stoptime = 30000;
				// Stops listening after 30 seconds if no fix has arrived by then.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mLocationManager.removeUpdates(mLocationListener);
					}
				}, stoptime);
			}
		} catch (Exception ex) {
		}

		_setNewParameter(context);
	}

	public final android.location.LocationListener mLocationListener = new android.location.LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// Only network-provider fixes are stored, and updates are removed after any callback,
			// so at most one fix is handled.
			if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
				try {
					lati = location.getLatitude();
					longi = location.getLongitude();
					String zipcode = getZipCodeFromLocation(location);
					AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_LATI, String.valueOf(lati));
					AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_LONGI, String.valueOf(longi));
					// An empty postal code, as produced when geocoding finds no address, leaves
					// the previous zip untouched.
					if(!(zipcode == null || zipcode.isEmpty())) {
						zip = zipcode;
						AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_ZIP, zip);
					}
				} catch (Exception ex) {
				}
			}
			mLocationManager.removeUpdates(this);
		}
	};

	private void _setNewParameter(Context context) {
		try{
		// Application id
		_getAppId(context);

		final String _AID, _CS;
		String _IMEI = "NA";
		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			_IMEI = mgr.getDeviceId();
		} catch (Exception ex) {
		}
		_AID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		if (Connectivity.isConnectedFast(context)) {
			_CS = "1";
		} else {
			_CS = "0";
		}
		// Starts the advertising-id lookup on its own thread; this method does not wait for the
		// result.
		getAdid(context);

		AppStatic.setAppDataToPrefs(context,AppStatic.PARAM_IMEI, _IMEI);
		AppStatic.setAppDataToPrefs(context,AppStatic.PARAM_AID, _AID);
		AppStatic.setAppDataToPrefs(context,AppStatic.PARAM_CS,_CS );
		
		/******************* <Telephony_Manager> ***************************/
		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			final String cName = manager.getNetworkOperatorName();
			// Values that are null, empty or contain the text "null" are skipped here and in the
			// probes below, keeping "NA".
			if (cName != null && !cName.isEmpty() && !cName.contains("null")) {
				carrierName = cName;
			}
		} catch (Exception ex) {
		}
		/******************* </Telephony_Manager> ***************************/

		try {
			final String language = Locale.getDefault().getDisplayLanguage();
			if (language != null && !language.isEmpty()
					&& !language.contains("null")) {
				locale = language;
			}
		} catch (Exception ex) {
		}

		try {
			final String lc = Locale.getDefault().getLanguage();
			if (lc != null && !lc.isEmpty() && !lc.contains("null")) {
				// Stored upper-cased, so "en" becomes "EN".
				languageCode = lc.toUpperCase();
			}
		} catch (Exception ex) {
		}

		try {
			final String countryiso = manager.getSimCountryIso();
			if (countryiso != null && !countryiso.isEmpty()
					&& !countryiso.contains("null")) {
				country = countryiso.toUpperCase();
			}
		} catch (Exception ex) {
		}

try {
	country_code = GetCountryZipCode();
} catch (Exception ex) {
}

		try {
			// A throwaway WebView is built only to read the default user-agent string, which is
			// also published in AppStatic._USER_AGENT.
			final String useragent = new WebView(mContext).getSettings()
					.getUserAgentString();
			if (useragent != null && !useragent.isEmpty()
					&& !useragent.contains("null")) {
				ua = useragent;
			}
			AppStatic._USER_AGENT = ua;
		} catch (Exception ex) {
		}

		try {
			final String model = android.os.Build.MODEL;
			if (model != null && !model.isEmpty() && !model.contains("null")) {
				deviceName = model;
			}
		} catch (Exception ex) {
		}

		try {
			final String make = android.os.Build.MANUFACTURER;
			if (make != null && !make.isEmpty() && !make.contains("null")) {
				deviceMan = make;
			}
		} catch (Exception ex) {
		}

		try {
			final String networkOperator = manager.getSimOperator();
			if (networkOperator != null
					&& !TextUtils.isEmpty(networkOperator)
					&& !networkOperator.contains("null")) {
				// The SIM operator string is split after three characters: "31026" gives mcc "310"
				// and mnc "26"; a shorter string throws and leaves both as "NA".
				mcc = networkOperator.substring(0, 3);
				mnc = networkOperator.substring(3);
			}
		} catch (Exception ex) {
		}

		try {
			if (isTablet(mContext)) {
				tablet = "1";
			} else {
				tablet = "0";
			}
		} catch (Exception ex) {
		}

		try {
			final String os_ver = String.valueOf(android.os.Build.VERSION.RELEASE);
			if (os_ver != null && !os_ver.isEmpty() && !os_ver.contains("null")) {
				osversion = os_ver;
			}
		} catch (Exception ex) {
		}

		/******************* <APP_VER> ***************************/
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			if (pInfo.versionName != null) {
				version = pInfo.versionName;
			}
		} catch (Exception ex) {
		}
		/******************* </APP_VER> ***************************/

		try {
			status = Connectivity.ConnectedType(mContext);
		} catch (Exception ex) {
		}

		try {
			// Needs mContext to be an Activity; any other Context fails the cast and leaves orient
			// as "NA". A 1080 by 1920 display gives PORTRAIT and 1920 by 1080 gives LANDSCAPE.
			Display getOrient = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay();
			if (getOrient.getWidth() == getOrient.getHeight()) {
				orient = "SQUARE";
			} else {
				if (getOrient.getWidth() < getOrient.getHeight()) {
					orient = "PORTRAIT";
				} else {
					orient = "LANDSCAPE";
				}
			}
		} catch (Exception ex) {
		}

		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_ORIENT, orient);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_NETWORK, status);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_APPVER, version);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_OSVER, osversion);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_TAB, tablet);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_MCC, mcc);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_MNC, mnc);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_MAKE, deviceMan);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_MODEL, deviceName);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_UA, ua);
		// PARAM_COUNTRY_CODE receives the SIM ISO code held in country, while PARAM_ISD below
		// receives the CountryCodes lookup result.
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_COUNTRY_CODE,country);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_LANGCODE, languageCode);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_LANGUAGE, locale);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_CAREER, carrierName);

		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_ISD, country_code);
		AppStatic.setAppDataToPrefs(mContext,AppStatic.PARAM_APP,getApplicationName(mContext));

		}catch(Exception ex){
		 ex.printStackTrace();
		}
	}

	/**
	 * Method to load the Application Id from prefs
	 */
	public void _getAppId(Context context) {

		// Copies the value stored under KEY_APPID into the static AppStatic._APP_ID.
		AppStatic._APP_ID = AppStatic.getAppDataFromPrefs(context,AppStatic.KEY_APPID);
	}

	// Fetches the advertising id on a background thread
	public void getAdid(final Context context) {
		try {

			final Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// getAdvertisingIdInfo blocks, which is why it runs off the calling
						// thread; the result is written through UnityPlayer.currentActivity rather
						// than the passed context.
						AdvertisingIdClient.Info adinf = AdvertisingIdClient
								.getAdvertisingIdInfo(context);
						AppStatic._ADID = adinf.getId();
						AppStatic.setAppDataToPrefs(UnityPlayer.currentActivity, AppStatic.PARAM_ADID, AppStatic._ADID);
					} catch (Exception ex) {
						// On failure _ADID becomes the literal string "null", not a null
						// reference, and nothing is written under PARAM_ADID.
						AppStatic._ADID = "null";
					}
				}
			});
			thr.start();
		} catch (Exception ex) {
			AppStatic._ADID = "null";
		}
	}

	public static boolean isTablet(Context context) {
		// Masks the size bits of screenLayout, so large and extra-large screens count as tablets
		// while small and normal ones do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private String getZipCodeFromLocation(Location location) {
		Address addr = getAddressFromLocation(location);
		String zp = "";
		// The postal code becomes "" when the address has none, which includes the blank fallback
		// address from getAddressFromLocation.
		if (addr.getPostalCode() != null) {
			zp = addr.getPostalCode();
		} else {
			zp = "";
		}
		return zp;
	}

	private Address getAddressFromLocation(Location location) {
		Geocoder g = new Geocoder(mContext);
		// Starts as an empty Address in the default locale and is returned unchanged when the
		// geocoder throws an IOException or finds nothing.
		Address curr = new Address(Locale.getDefault());
		try {
			List<Address> address = g.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (address != null && address.size() > 0) {
				curr = address.get(0);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return curr;
	}

	public static String getApplicationName(Context context) {
		 int stringId = context.getApplicationInfo().labelRes;
		 // Resolves the string resource behind the application label.
		 return context.getString(stringId);
		}
	
	public String GetCountryZipCode(){
		String CountryZipCode="NA";

		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		// The SIM ISO code is upper-cased to match the second field of each entry.
		String CountryID= manager.getSimCountryIso().toUpperCase(Locale.getDefault());

		int countryCodesResId = mContext.getResources().getIdentifier("CountryCodes", "array", mContext.getPackageName());

		String[] rl=mContext.getResources().getStringArray(countryCodesResId);
			for(int i=0;i<rl.length;i++){
				// Each entry is split on commas, field 1 is compared with the SIM code and field 0
				// is returned, so an entry "44,GB" with a SIM ISO of "gb" yields "44"; with no
				// match the result stays "NA".
				String[] g=rl[i].split(",");
				if(g[1].trim().equals(CountryID.trim())){
					CountryZipCode=g[0];
					break;
        		  }						
		}
		return CountryZipCode;
	}

}
