/*
 * Tests Ad_Manager through MainPanelActivity and PotraitWebViewActivity against a local
 * TestServer. setUp points adsURL at the server and resets every static setting, using reflection
 * for the private fields, because Ad_Manager and AppStatic keep their state in statics that would
 * otherwise carry over from one test to the next. start builds the activity, whose startup fetches
 * the settings, and waits until that answer is applied. The tests then drive banner, interstitial
 * and VAST calls and check views, started intents, server requests and log lines. Counts of log
 * lines by tag, such as ECLog failures and StartApp or AdColony "show" lines, show which path ran.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 13-16: banner, interstitials, the self interstitial screen and VAST, against a local ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

	/**
	 * The answer fragment that readies the self interstitial; its refresh of 45 is also the marker
	 * that start waits for.
	 */
	private static final String SELF = "\"interstitial\":2,\"html\":\"<p>ad</p>\",\"html_click\":\"http://click.example/i\",\"refresh\":45";
	private TestServer server;
	private ActivityController<MainPanelActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		UnityPlayer.messages.clear();
		AppStatic.hide = false;
		AppStatic.AD_ALIGN = AppStatic.DOWN;
		AppStatic.GRAVITY = AppStatic.CENTER;
		AppStatic.isInterstitalLoad = false;
		MainPanelActivity.isVASTPlaying = false;
		Ad_Manager.interstital_id = 0;
		Ad_Manager.int_ads_control = 0;
		Ad_Manager.interstital_refresh_time = 30;
		// These names must match Ad_Manager's private fields exactly, or getDeclaredField throws
		// and every test fails in setUp.
		for (String name : new String[] {"banner_image", "banner_click", "self_data", "self_click", "vast_url", "banner", "vast_status", "adsURL"}) {
			Field f = Ad_Manager.class.getDeclaredField(name);
			f.setAccessible(true);
			// adsURL points at the server's /ads, vast_status goes back to NONE and every other
			// field to null; a null banner, for example, forces a fresh download.
			f.set(null, name.equals("adsURL") ? server.url("/ads") : name.equals("vast_status") ? Ad_Manager.VASTStatus.NONE : null);
		}
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Starts the app and waits until start_Ads has applied the answer (or given up on it). */
	private MainPanelActivity start(String answer) {
		if (answer != null) {
			server.answer("/ads", answer);
		}
		controller = Robolectric.buildActivity(MainPanelActivity.class).setup();
		// Without an answer, start waits for the one "no ad settings" failure; otherwise it waits
		// for refresh to become 45, so every answer passed to start must contain "refresh":45.
		TestServer.await(() -> answer == null ? failures() == 1 : Ad_Manager.interstital_refresh_time == 45);
		return controller.get();
	}

	private static long failures() {
		return ShadowLog.getLogsForTag("ECLog").stream().filter(l -> l.msg.startsWith("no ad settings")).count();
	}

	private static long shown(String tag) {
		// Counts the lines under a tag that start with "show", one per ad the network was asked to
		// show.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith("show")).count();
	}

	private static MotionEvent down() {
		// A single touch-down at (1, 1), which is enough to trigger the touch handlers being
		// tested.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
	}

	private static PotraitWebViewActivity screen(Intent intent) {
		return Robolectric.buildActivity(PotraitWebViewActivity.class, intent).setup().get();
	}

	private static Intent screenIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), PotraitWebViewActivity.class);
	}

	@Test
	public void job13_bannerIsFetchedPlacedAndHidden() {
		// Serves these bytes as /b.png so the banner download has an image to return.
		server.answers.put("/b.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
		MainPanelActivity a = start("{\"banner\":\"" + server.url("/b.png") + "\",\"banner_click\":\"http://click.example/b\",\"refresh\":45}");
		// The first request must be the settings POST to /ads and must carry the device values
		// read from prefs, such as the model.
		assertTrue(server.requests.get(0), server.requests.get(0).matches("POST /ads .*") && server.requests.get(0).contains("model=robolectric"));
		View banner = a.findViewById(R.id.adbanner);
		// The banner stays hidden until the game calls hideAds(false).
		assertEquals(View.GONE, banner.getVisibility());
		a.hideAds(false);
		TestServer.await(() -> banner.getVisibility() == View.VISIBLE);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		// With setUp's DOWN and CENTER, showAdsNow places the banner at the bottom, centred.
		assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 && rules[RelativeLayout.CENTER_HORIZONTAL] != 0);
		banner.performClick();
		// The click opens banner_click as a view intent.
		assertEquals("http://click.example/b", shadowOf(a).getNextStartedActivity().getDataString());
		controller.pause();
		// Layout changes made while paused are checked again after resume: top right now.
		a.setAdLayout(AppStatic.UP, AppStatic.GRIGHT);
		assertEquals(View.GONE, banner.getVisibility());
		controller.resume();
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 && rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
		controller.pause();
		a.hideAds(true);
		controller.resume();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void job14_selfInterstitialIsReadiedLoadedAndShown() {
		MainPanelActivity a = start("{" + SELF + "}");
		// Readying without a refresh only reads the html setting already held, so no second
		// request is made.
		a.IntializeIntertital();
		assertTrue(AppStatic.isInterstitalLoad);
		assertEquals(1, server.requests.size());
		// Loading fetches the settings again (the second request) and then starts the screen with
		// the html and click url.
		a.loadInterstital(false);
		TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PotraitWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("<p>ad</p>", intent.getStringExtra("data"));
		assertEquals("http://click.example/i", intent.getStringExtra("url"));
		assertEquals(2, server.requests.size());
		// getInterval reports the refresh from the answer, 45 instead of the default 30.
		assertEquals(45, a.getInterval());

		// loaded again within its three seconds: no waiting dialog stays behind
		a.loadInterstital(false);
		a.loadInterstital(false);
		// Waits 3.5 seconds, past the three-second window of both loads.
		long later = System.currentTimeMillis() + 3500;
		TestServer.await(() -> System.currentTimeMillis() > later);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void job15_selfInterstitialScreenShowsClosesAndOpensTheClick() {
		Intent intent = screenIntent().putExtra("data", "<p>ad</p>").putExtra("url", "http://click.example/i");
		PotraitWebViewActivity p = screen(intent);
		WebView web = p.findViewById(R.id.webView_intertital);
		// The html extra is loaded into the screen's WebView.
		assertEquals("<p>ad</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		// A touch on the ad opens the click url and closes the screen.
		web.dispatchTouchEvent(down());
		assertEquals("http://click.example/i", shadowOf(p).getNextStartedActivity().getDataString());
		assertTrue(p.isFinishing());
		p = screen(intent);
		p.findViewById(R.id.closebutton).dispatchTouchEvent(down());
		assertTrue(p.isFinishing());
		p = screen(intent);
		// The static DismissListener closes the screen that is open.
		PotraitWebViewActivity.DismissListener();
		assertTrue(p.isFinishing());

		// a link in the ad that no app on the phone opens
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		p = screen(intent);
		web = p.findViewById(R.id.webView_intertital);
		// The link is still consumed (true) and the screen stays open.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=game"));
		assertFalse(p.isFinishing());
	}

	@Test
	public void job16_foregroundVastPlaysInsteadOfTheInterstitialAndReportsItsClick() {
		// A minimal VAST document whose ClickThrough, inside CDATA, points at the server's /click.
		server.answer("/vast.xml", "<VAST><Ad><InLine><Creatives><Creative><Linear><VideoClicks><ClickThrough><![CDATA["
				+ server.url("/click") + "]]></ClickThrough></VideoClicks></Linear></Creative></Creatives></InLine></Ad></VAST>");
		MainPanelActivity a = start("{" + SELF + ",\"vast\":\"FOREGROUND\",\"vast_url\":\"" + server.url("/vast.xml") + "\"}");
		a.IntializeIntertital();
		// With FOREGROUND, the VAST plays instead of the interstitial: its click is reported as
		// GET /click and no screen is started.
		a.showInterstitialAds(false);
		TestServer.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /click")));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void backgroundVastPlaysBesideTheInterstitial() {
		// This ClickThrough has no CDATA wrapper, so the click url is read either way.
		server.answer("/vast.xml", "<VAST><ClickThrough>" + server.url("/click") + "</ClickThrough></VAST>");
		MainPanelActivity a = start("{" + SELF + ",\"vast\":\"BG\",\"vast_url\":\"" + server.url("/vast.xml") + "\"}");
		a.IntializeIntertital();
		a.showInterstitialAds(false);
		// With BG, the interstitial screen starts and the VAST click is still reported.
		assertEquals("<p>ad</p>", shadowOf(a).getNextStartedActivity().getStringExtra("data"));
		TestServer.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /click")));
	}

	@Test
	public void intAdsControlOverridesTheGamesChoice() {
		// control 1 makes StartApp show even though the game asks for the other network.
		MainPanelActivity a = start("{\"interstitial\":1,\"control\":1,\"refresh\":45}");
		a.showInterstitialAds(true);
		assertEquals(1, shown("StartApp"));
		assertEquals(0, shown("AdColony"));
		// The next answer switches control to 2; loadInterstital fetches it, after which AdColony
		// shows.
		server.answer("/ads", "{\"interstitial\":1,\"control\":2,\"refresh\":45}");
		a.loadInterstital(false);
		TestServer.await(() -> shown("AdColony") == 1);
		assertEquals(1, shown("StartApp"));
	}

	@Test
	public void withoutAnAnswerNothingIsShownAndTheDefaultsStay() {
		// With no answer, the defaults stay: no banner url, so the banner is hidden, and no html,
		// so the load flag stays false.
		MainPanelActivity a = start(null);
		a.hideAds(false);
		assertEquals(View.GONE, a.findViewById(R.id.adbanner).getVisibility());
		a.IntializeIntertital();
		assertFalse(AppStatic.isInterstitalLoad);
		a.loadInterstital(true);
		a.showInterstitialAds(true);
		// Two failures: the fetch at startup and the one that loadInterstital(true) makes.
		TestServer.await(() -> failures() == 2);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(30, a.getInterval());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(0, shown("StartApp") + shown("AdColony"));
		// Every request is a settings POST; no image, page or click was fetched.
		assertTrue(server.requests.stream().allMatch(r -> r.startsWith("POST /ads")));
	}

	@Test
	public void selfInterstitialScreenFallsBackWithoutClickUrlOrExtras() {
		PotraitWebViewActivity p = screen(screenIntent().putExtra("data", "<p>ad</p>"));
		p.findViewById(R.id.webView_intertital).dispatchTouchEvent(down());
		// Without a url extra, a touch opens defaultAd_ClickUrl.
		assertEquals(p.defaultAd_ClickUrl, shadowOf(p).getNextStartedActivity().getDataString());
		p = screen(screenIntent());
		// With no extras at all, both the WebView and the close button are hidden.
		assertEquals(View.GONE, p.findViewById(R.id.webView_intertital).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.closebutton).getVisibility());
	}
}
