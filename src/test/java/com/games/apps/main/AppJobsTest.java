/*
 * Drives MainPanelActivity under Robolectric and checks what it stores in shared preferences,
 * which intents it starts and which messages it sends to Unity through UnityPlayer.messages. setUp
 * clears that static message list and grants the permissions and package signature the activity
 * reads when it starts. Each test then builds a fresh activity with start(). Shadows stand in for
 * the geocoder and telephony, and a ContentProvider registered under the MediaStore authority
 * answers the photo flow. pick() ties a dialog choice to the activity started for a result, so the
 * test can feed its answer back with receiveResult.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1-4 and 26: start, device info, the game's settings, device helpers, photo. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	/**
	 * Robolectric's application for the running test; pref() reads the activity's stored values
	 * back through it.
	 */
	private Application app;

	@Before
	public void setUp() {
		// UnityPlayer.messages is static and outlives a test, so it is cleared first; the photo
		// tests read entries by index 0 and 1 and would see leftovers otherwise.
		UnityPlayer.messages.clear();
		app = RuntimeEnvironment.getApplication();
		// the permissions of a targetSdkVersion 22 app are granted at install
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_ACCOUNTS);
		// and it is signed
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
	}

	/**
	 * setup() runs create, start and resume, so everything the activity does in those callbacks
	 * has already happened when a test asserts.
	 */
	private MainPanelActivity start() {
		return Robolectric.buildActivity(MainPanelActivity.class).setup().get();
	}

	/**
	 * Reads through the same AppStatic helper the activity writes through, so a test checks what
	 * was saved rather than a field.
	 */
	private String pref(String key) {
		return AppStatic.getAppDataFromPrefs(app, key);
	}

	@Test
	public void startShowsTheOverlayOverTheGameAndRunsSplash() {
		MainPanelActivity game = start();
		assertTrue(game.findViewById(R.id.splashlayout).isShown());
		assertTrue(game.findViewById(R.id.recommandus).isShown());
		// view1 must hang under layout_1, which is how the overlay sits over the game's view.
		assertEquals(game.layout_1, game.view1.getParent());
		assertTrue(AppStatic.appForeground);
		assertEquals("true", pref(AppStatic._isAppInForground));
		assertEquals("Unity Games", pref(AppStatic.PARAM_APP));
		// The share dialog is created inside the fconnect object at start; both fields are reached
		// by reflection.
		assertNotNull(ReflectionHelpers.getField(ReflectionHelpers.getField(game, "fconnect"), "shareDialog"));
		assertFalse(game.isLogin());
		assertEquals(game.getString(R.string.ad_colony_zone_id), ReflectionHelpers.getField(game, "adColonyZoneId"));
	}

	/** The network's fix at 51.5, -0.14, as the phone hands it on. */
	private static void networkFix(LocationManager locations) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.14);
		shadowOf(locations).simulateLocation(fix);
		// simulateLocation hands the fix to listeners through the main looper; idling it lets the
		// activity store latitude, longitude and zip before the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's geocoder: knows one post code. */
	@Implements(Geocoder.class)
	public static class PostOffice {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Only the post code is set and the coordinates are ignored, so any fix yields this
			// one address.
			Address address = new Address(Locale.UK);
			address.setPostalCode("SW1A 1AA");
			return Collections.singletonList(address);
		}
	}

	/**
	 * The fr-rFR qualifier sets the device locale, which shows up as language code FR and the
	 * French display language, while the SIM settings below say GB.
	 */
	@Test
	@Config(qualifiers = "fr-rFR", shadows = PostOffice.class)
	public void splashStoresTheDeviceValues() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperatorName("Vodafone");
		shadowOf(phone).setSimCountryIso("gb");
		// Sim operator 23415 is expected to be split into MCC 234, the first three digits, and MNC
		// 15, the rest.
		shadowOf(phone).setSimOperator("23415");
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The shadow leaves the type name unset, so it is set to WIFI here; PARAM_NETWORK is
		// expected to carry this name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

		MainPanelActivity game = start();
		assertEquals("Vodafone", pref(AppStatic.PARAM_CAREER));
		assertEquals("GB", pref(AppStatic.PARAM_COUNTRY_CODE));
		assertEquals("44", pref(AppStatic.PARAM_ISD));
		assertEquals("234", pref(AppStatic.PARAM_MCC));
		assertEquals("15", pref(AppStatic.PARAM_MNC));
		assertEquals("FR", pref(AppStatic.PARAM_LANGCODE));
		assertEquals(Locale.FRANCE.getDisplayLanguage(), pref(AppStatic.PARAM_LANGUAGE));
		assertEquals("1.0", pref(AppStatic.PARAM_APPVER));
		assertEquals("0", pref(AppStatic.PARAM_TAB));
		assertEquals(android.os.Build.MODEL, pref(AppStatic.PARAM_MODEL));
		assertEquals("WIFI", pref(AppStatic.PARAM_NETWORK));
		assertEquals("PORTRAIT", pref(AppStatic.PARAM_ORIENT));
		// The user agent is only checked not to be NA, the value stored when a field cannot be
		// read, as PARAM_IMEI shows in the next test.
		assertNotEquals("NA", pref(AppStatic.PARAM_UA));

		networkFix(locations);
		assertEquals("51.5", pref(AppStatic.PARAM_LATI));
		assertEquals("-0.14", pref(AppStatic.PARAM_LONGI));
		assertEquals("SW1A 1AA", pref(AppStatic.PARAM_ZIP));
		// The advertising id arrives asynchronously, so the test polls until the stored value is
		// non-empty before comparing it with AppStatic._ADID.
		TestServer.await(() -> !pref(AppStatic.PARAM_ADID).isEmpty());
		assertEquals(AppStatic._ADID, game.getDataFromSharedPrefs(AppStatic.PARAM_ADID));
	}

	/** A phone that refuses the device id to the app. */
	@Implements(TelephonyManager.class)
	public static class NoDeviceId extends ShadowTelephonyManager {
		@Implementation
		@Override
		protected String getDeviceId() {
			// Throwing SecurityException refuses the device id; the splash must then store NA for
			// PARAM_IMEI and go on storing the other values.
			throw new SecurityException("getDeviceId");
		}
	}

	/** A geocoder that finds no address: it answers null. */
	@Implements(Geocoder.class)
	public static class NoAddress {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Null rather than an empty list: the activity must still store latitude and longitude
			// when the geocoder finds nothing.
			return null;
		}
	}

	@Test
	@Config(shadows = { NoDeviceId.class, NoAddress.class })
	public void splashStoresTheOtherValuesWithoutDeviceIdOrAddress() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		start();
		assertEquals("NA", pref(AppStatic.PARAM_IMEI));
		assertEquals(android.os.Build.MODEL, pref(AppStatic.PARAM_MODEL));

		networkFix(locations);
		assertEquals("51.5", pref(AppStatic.PARAM_LATI));
		assertEquals("-0.14", pref(AppStatic.PARAM_LONGI));
	}

	@Test
	public void settingsStoreAndReadWhatTheGameGave() {
		MainPanelActivity game = start();
		game.set_AppId("100");
		game.set_ADID("ad-1");
		game.setBuildForGplay("0");
		assertEquals("100", game.getDataFromSharedPrefs(AppStatic.KEY_APPID));
		assertEquals("ad-1", game.getDataFromSharedPrefs(AppStatic.PARAM_ADID));
		assertEquals("0", AppStatic.gp);
		// After deletion the getter answers "0", its value for a missing key, rather than null or
		// an empty string.
		game.deleteAppDataFromPrefs(AppStatic.KEY_APPID);
		assertEquals("0", game.getDataFromSharedPrefs(AppStatic.KEY_APPID));
		// getInterval hands back Ad_Manager's interstitial refresh time unchanged.
		assertEquals(Ad_Manager.interstital_refresh_time, game.getInterval());
	}

	@Test
	public void deviceHelpers() {
		MainPanelActivity game = start();
		File sd = Environment.getExternalStorageDirectory();
		assertEquals(sd.getAbsolutePath(), game.getSDdir());
		// registerStats gives 100 total, 20 free and 10 available blocks; with the shadow's
		// 4096-byte block size the expected answer is 10 * 4096 = 40960, so the activity must
		// count available blocks, not free ones.
		ShadowStatFs.registerStats(sd, 100, 20, 10);
		assertEquals(String.valueOf(10L * 4096), game.getAvailableSpaceInBytes());
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		assertEquals("player@example.com", game.getAccount());
		// _Viberate answers the string done, and the shadow vibrator records the 300 ms asked for.
		assertEquals("done", game._Viberate(300));
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		game._openSettings();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
		// ShareOption wraps a send intent in a chooser, so the text is read from the chooser's
		// EXTRA_INTENT, not from the chooser itself.
		game.ShareOption("Play with me");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals("Play with me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		game.openNotificationSetting();
		Intent settings = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
		assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

		// The shadow NotificationManager reports notifications enabled until set otherwise, so the
		// first check needs no setup.
		assertTrue(game.isAppNotificationEnabled());
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		assertFalse(game.isAppNotificationEnabled());

		game.hideSplashView();
		assertEquals(View.GONE, game.findViewById(R.id.splashlayout).getVisibility());
		// exit_Activity both finishes the activity and sets the stored foreground flag back to
		// false.
		game.exit_Activity();
		assertTrue(game.isFinishing());
		assertEquals("false", pref(AppStatic._isAppInForground));
	}

	@Test
	public void networkIsFastOnWifiAndFastMobileOnly() {
		MainPanelActivity game = start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(game.isNetworkFast());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertTrue(game.isNetworkFast());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		// EDGE counts as slow even while connected, so the activity must look at the mobile
		// subtype and not only at the connection type.
		assertFalse(game.isNetworkFast());
		// With no active network isNetworkFast is false and Connectivity.ConnectedType falls back
		// to NA.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(game.isNetworkFast());
		assertEquals("NA", Connectivity.ConnectedType(game));
	}

	/** The phone's media store: scans the camera's file, answers a photo's path. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can read the path the activity passed to call() and later set another
		 * path for query() to answer.
		 */
		static String path;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The path arrives as arg and is kept; the answer is always the content URI of image
			// 1.
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers any query with one row that holds the last stored path, in the column the
			// caller projected.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Registers the media provider, asks the activity for a photo into the folder named game, and
	 * idles the looper so the choice dialog is shown. Item 0 is the camera and item 1 the gallery,
	 * as the tests' asserts show. Returns the intent started for a result, so its answer can be
	 * fed back.
	 */
	private IntentForResult pick(MainPanelActivity game, int item) {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		game.fetchImagePath("game");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		return shadowOf(game).getNextStartedActivityForResult();
	}

	/**
	 * Writes the text with the platform default charset; the gallery test reads it back the same
	 * way, so the bytes match.
	 */
	private static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes());
		}
	}

	@Test
	public void photoFromCameraOrGalleryIsSavedUnderTheGamesFolder() throws Exception {
		MainPanelActivity game = start();
		// Choosing the camera makes the activity create the target file under external
		// storage/game and pass its path to the provider's call(), which is how Media.path becomes
		// known here.
		IntentForResult camera = pick(game, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(Media.path);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "game"), photo.getParentFile());
		// The file is written before the result arrives because the camera result carries no data;
		// the activity must use the path it chose itself.
		write(photo, "jpeg");
		shadowOf(game).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("Engine.onLoadPhoto(" + Media.path + ")", UnityPlayer.messages.get(0));

		File picked = new File(app.getCacheDir(), "picked.jpg");
		write(picked, "picked photo");
		IntentForResult gallery = pick(game, 1);
		// Set after pick() because pick's call() overwrites Media.path; query() then answers the
		// picked file's path for the content URI below.
		Media.path = picked.getPath();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(game).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build()));
		// Strips the Engine.onLoadPhoto(...) wrapper to get the saved path; the gallery photo is
		// copied into the game folder, so the copy's content must match the picked file.
		String saved = UnityPlayer.messages.get(1).replaceAll("^Engine.onLoadPhoto\\((.*)\\)$", "$1");
		assertTrue(saved.startsWith(new File(Environment.getExternalStorageDirectory(), "game").getPath()));
		assertEquals("picked photo", new String(java.nio.file.Files.readAllBytes(new File(saved).toPath())));
	}

	@Test
	public void pickedPhotoThatCannotBeReadReportsAnError() {
		MainPanelActivity game = start();
		IntentForResult gallery = pick(game, 1);
		// Points the provider at a file that was never written, so reading it fails and the
		// activity reports onPhotoError with that path instead of onLoadPhoto.
		Media.path = new File(app.getCacheDir(), "gone.jpg").getPath();
		shadowOf(game).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		assertTrue(UnityPlayer.messages.get(0).startsWith("Engine.onPhotoError(" + Media.path));
	}
}
