/*
 * Keeps the ad server's settings in static fields and acts on them. fetch posts the stored device
 * values from a worker thread, then on the main thread replaces the settings from the JSON answer
 * and runs a follow-up. start_Ads follows the fetch with showAdsNow. The first time, showAdsNow
 * downloads the banner bitmap on its own worker thread and calls itself again once the bitmap
 * arrives. loadSelfIntertital derives AppStatic.isInterstitalLoad from the html setting,
 * showSelfIntertital opens that html in PotraitWebViewActivity, and the VAST getters hand out the
 * parsed status and url. All state is static, so every instance shares it; getAdInstance only
 * swaps which Context the views and intents use.
 */
package com.games.apps.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.unitygames.R;

import java.util.HashMap;

import org.json.JSONObject;

/*
 *  Name: Ad_Manager
 *  Objective: Fetches the ad settings from the ad server, shows the banner, readies the self interstitial and VAST
 **/
public class Ad_Manager
{
	/**
	 * The constant names must match the answer's vast text exactly, because fetch converts that
	 * text with valueOf; any other text throws and the whole answer is dropped.
	 */
	public enum VASTStatus
	{
		FOREGROUND, BG, NONE
	}

	// answer: JSON with banner, banner_click, interstitial, control, refresh, html, html_click, vast (FOREGROUND, BG or NONE), vast_url
	private static String adsURL = System.getProperty("ads.url", "http://www.ads-server.example/android/ads.aspx");

	// the device values Splash stores in prefs
	private static final String[] PARAMS = {AppStatic.PARAM_IMEI, AppStatic.PARAM_AID, AppStatic.PARAM_CS,
			AppStatic.PARAM_ORIENT, AppStatic.PARAM_NETWORK, AppStatic.PARAM_APPVER, AppStatic.PARAM_OSVER, AppStatic.PARAM_TAB,
			AppStatic.PARAM_MCC, AppStatic.PARAM_MNC, AppStatic.PARAM_MAKE, AppStatic.PARAM_MODEL, AppStatic.PARAM_UA,
			AppStatic.PARAM_APP, AppStatic.PARAM_CAREER, AppStatic.PARAM_LANGUAGE, AppStatic.PARAM_LANGCODE,
			AppStatic.PARAM_COUNTRY_CODE, AppStatic.PARAM_ISD, AppStatic.PARAM_LONGI, AppStatic.PARAM_LATI, AppStatic.PARAM_ZIP};

	// 1 AdColony/StartApp, 2 self; int_ads_control 1 forces StartApp, 2 AdColony
	public static int interstital_id = 0;
	public static int int_ads_control = 0;
	/**
	 * Stays 30 until an answer carries "refresh", because fetch falls back to the current value.
	 */
	public static int interstital_refresh_time = 30;

	private static Ad_Manager instance;
	private static Context ctx;
	private static String banner_image, banner_click, self_data, self_click, vast_url;
	private static Bitmap banner;
	private static VASTStatus vast_status = VASTStatus.NONE;

	public static Ad_Manager getAdInstance(Context context)
	{
		// A different Context replaces both the instance and ctx, but the static settings carry
		// over, so only the Activity used for views and intents changes.
		if(instance == null || ctx != context)
		{
			instance = new Ad_Manager();
			ctx = context;
		}
		return instance;
	}

	/*
	 * fetches the ad settings off the main thread, then shows the banner
	 */
	public void start_Ads()
	{
		fetch(new Runnable()
		{
			@Override
			public void run()
			{
				showAdsNow();
			}
		});
	}

	/*
	 * posts the device values to the ad server; a usable answer replaces the settings, then done runs on the main thread
	 */
	private void fetch(final Runnable done)
	{
		// The map is filled on the calling thread, where ctx is read, so the worker thread only
		// carries a finished map.
		final HashMap<String, String> params = new HashMap<String, String>();
		for(String key : PARAMS)
		{
			params.put(key, AppStatic.getAppDataFromPrefs(ctx, key));
		}
		params.put(AppStatic.PARAM_ID, AppStatic._APP_ID);
		params.put(AppStatic.PARAM_ADID, AppStatic._ADID);
		params.put(AppStatic.PARAM_GP, AppStatic.gp);
		params.put(AppStatic.PARAM_VB, AppStatic.visibility);
		params.put(AppStatic.PARAM_BG, AppStatic.bg);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Blocking network call; it runs here so the main thread is never held up.
				final String answer = ConnectionHandler.sendAppPostData(adsURL, params);
				// Hands the answer back to the main thread, so the settings fields and the views
				// only ever change there.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// A null or non-JSON answer throws here, before any field changes, so
							// the previous settings stay whole.
							JSONObject json = new JSONObject(answer);
							// The vast value is parsed before any assignment, so an unknown name
							// like "MID" throws first and leaves every setting as it was.
							VASTStatus vast = VASTStatus.valueOf(json.optString("vast", VASTStatus.NONE.name()));
							// Numeric keys fall back to their current values: an answer without
							// "refresh" leaves, for example, 30 in place.
							interstital_id = json.optInt("interstitial", interstital_id);
							int_ads_control = json.optInt("control", int_ads_control);
							interstital_refresh_time = json.optInt("refresh", interstital_refresh_time);
							// String keys fall back to null instead, so a key missing from a newer
							// answer clears the older value.
							banner_image = json.optString("banner", null);
							banner_click = json.optString("banner_click", null);
							self_data = json.optString("html", null);
							self_click = json.optString("html_click", null);
							vast_status = vast;
							vast_url = json.optString("vast_url", null);
							// Drops the cached bitmap so the next showAdsNow downloads whatever
							// banner url this answer named.
							banner = null;
						}
						catch (Exception e)
						{
							Utility.logEC("no ad settings: " + e);
						}
						// Runs on failure too, so showAdsNow or the load flag is always
						// re-evaluated against whatever settings are now held.
						done.run();
					}
				});
			}
		}).start();
	}

	/*
	 * places the banner by AppStatic.AD_ALIGN and AppStatic.GRAVITY, or hides it
	 */
	public void showAdsNow()
	{
		// ctx must be an Activity whose current layout contains adbanner.
		final ImageView adView = (ImageView)((Activity)ctx).findViewById(R.id.adbanner);
		// Any one of these hides the banner: the hide flag, visibility "0", or no banner url in
		// the settings.
		if(AppStatic.hide || AppStatic.visibility.equals("0") || banner_image == null)
		{
			adView.setVisibility(View.GONE);
			return;
		}
		if(banner == null)
		{
			// Captures the url so that a download finishing after a newer answer can be recognised
			// as stale.
			final String image = banner_image;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final Bitmap bmp = ConnectionHandler.get_AdsImagesFromUrl(image);
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							// A failed download, or one for a url that has since been replaced,
							// leaves the view untouched; banner stays null, so the next call tries
							// again.
							if(bmp != null && image.equals(banner_image))
							{
								banner = bmp;
								showAdsNow();
							}
						}
					});
				}
			}).start();
			return;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only AppStatic.UP puts the banner at the top; any other value puts it at the bottom.
		params.addRule(AppStatic.AD_ALIGN == AppStatic.UP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		// GLEFT and GRIGHT pin to a side; any other gravity centres the banner horizontally.
		params.addRule(AppStatic.GRAVITY == AppStatic.GLEFT ? RelativeLayout.ALIGN_PARENT_LEFT
				: AppStatic.GRAVITY == AppStatic.GRIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(params);
		adView.setImageBitmap(banner);
		adView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// banner_click is read when the click happens, so it follows the latest
					// settings; a null url or no app to open it throws and the click is ignored.
					ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner_click)));
				}
				catch (Exception e)
				{

				}
			}
		});
		adView.setVisibility(View.VISIBLE);
	}

	/*
	 * readies the self interstitial; refresh asks the ad server again first (loadInterstital shows it a few seconds later)
	 */
	public void loadSelfIntertital(boolean refresh)
	{
		Runnable ready = new Runnable()
		{
			@Override
			public void run()
			{
				// Treats empty html the same as missing html: there is nothing to show.
				AppStatic.isInterstitalLoad = self_data != null && !self_data.isEmpty();
			}
		};
		// With refresh, the flag is set only after the new answer is applied on the main thread,
		// so it is not yet updated when this method returns.
		if(refresh)
		{
			fetch(ready);
		}
		else
		{
			ready.run();
		}
	}

	public static void showSelfIntertital()
	{
		// The extras are whatever the last answer held and may be null.
		Intent intent = new Intent(ctx, PotraitWebViewActivity.class);
		intent.putExtra("data", self_data);
		intent.putExtra("url", self_click);
		ctx.startActivity(intent);
	}

	public static VASTStatus isVastForeground()
	{
		// Returns the status itself, not a boolean, despite the method's name.
		return vast_status;
	}

	public static String getVASTURL()
	{
		return vast_url;
	}

	/*
	 * reports the VAST click-through url off the main thread
	 */
	public void LoadVASTAcu(final String url)
	{
		// Without a click-through url there is nothing to report.
		if(url == null)
		{
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The response is discarded; only the request being made matters.
				ConnectionHandler.get_DataFrmUrl2(url);
			}
		}).start();
	}
}
