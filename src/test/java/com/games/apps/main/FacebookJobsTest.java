/*
 * Exercises MainPanelActivity's Facebook flows end to end under Robolectric: login and
 * permissions, friend list, like button, sharing, game requests, app requests, scores, photo
 * upload and recreation. answer() stands in for the Facebook screens; it takes the next intent
 * started for a result, checks its action and feeds a result back. Graph calls go to a TestServer
 * whose URL is put in the facebook.graph.url property before the activity is built. Each test
 * starts logged out with an empty Unity list, and await() polls until the expected message reaches
 * it, since Graph answers arrive asynchronously.
 */
package com.games.apps.main;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.share.widget.LikeView;
import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 17-25: Facebook through MainPanelActivity, the test's own server standing in for Graph. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

	/**
	 * Actions of the intents the activity starts for the login, share and game request screens;
	 * answer() asserts that each intent it takes carries the expected one.
	 */
	private static final String LOGIN = "com.facebook.LOGIN", SHARE = "com.facebook.SHARE",
			GAME = "com.facebook.GAME_REQUEST";
	/**
	 * Static so the URL stream handler installed in job24, which lasts for the whole JVM, always
	 * reaches the current test's server.
	 */
	static TestServer server;
	/**
	 * Kept across tests because URL.setURLStreamHandlerFactory may be called only once per JVM;
	 * non-null means the factory is already installed.
	 */
	private static URL plainHttps;
	private final List<String> unity = UnityPlayer.messages;
	/**
	 * The default login answer, carrying access token T1, which the Graph request asserts then
	 * look for.
	 */
	private final Intent ok = new Intent().putExtra("access_token", "T1");
	private ActivityController<MainPanelActivity> controller;
	private MainPanelActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// Must be set before the activity is built so its Graph calls reach this test's server.
		System.setProperty("facebook.graph.url", server.url(""));
		// an installed app is signed (setUpFacebook hashes its signatures)
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0102")};
		controller = Robolectric.buildActivity(MainPanelActivity.class).setup();
		activity = controller.get();
		// logOut drops any session left from a previous test; the Unity messages it sends are then
		// cleared as well.
		activity.logOut();
		unity.clear();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Answers the next activity started for a result, as the phone's Facebook app would. */
	private Intent answer(String action, int resultCode, Intent data) {
		// Each call consumes the next started intent, so screens are answered in order; with
		// nothing started it fails on null.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		shadowOf(activity).receiveResult(asked, resultCode, data);
		return asked;
	}

	/**
	 * Reads the permissions a login intent asked for, which tells a read-permission login from a
	 * publish one.
	 */
	private List<String> asked(Intent intent) {
		return intent.getStringArrayListExtra("permissions");
	}

	/**
	 * Login takes two screens, the first for read permissions and the second for publish_actions,
	 * as job17 shows; both answers carry token T1.
	 */
	private void login() {
		activity.loginNow();
		answer(LOGIN, RESULT_OK, ok);
		answer(LOGIN, RESULT_OK, ok);
		unity.clear();
	}

	private void serve(String path, String json) {
		// Single quotes keep the JSON readable in Java strings and are swapped for double quotes
		// before serving, so no value may contain a single quote.
		server.answer(path, json.replace('\'', '"'));
	}

	private void await(String message) {
		TestServer.await(() -> unity.contains(message));
	}

	/**
	 * Writes an 8 by 8 PNG into the cache, giving share and upload a real local image file.
	 */
	private String photoFile() throws IOException {
		File file = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void job17_loginAndLogout() {
		activity.loginNow();
		// Read permissions are asked first, and loggedIn(done) is sent before the second screen,
		// for publish_actions, is answered.
		assertEquals(List.of("public_profile", "user_friends", "email"), asked(answer(LOGIN, RESULT_OK, ok)));
		assertTrue(activity.isConnectedFacebook());
		assertEquals(List.of("Engine.loggedIn(done)"), unity);
		assertEquals(List.of("publish_actions"), asked(answer(LOGIN, RESULT_OK, ok)));
		activity.logOut();
		assertFalse(activity.isConnectedFacebook());
		assertTrue(unity.contains("Engine.loggedOut(done log out)"));

		// the player declines publishing, at login and for a photo: nobody asks again
		Intent no = new Intent(ok).putStringArrayListExtra("denied_permissions", new ArrayList<>(List.of("publish_actions")));
		activity.loginNow();
		answer(LOGIN, RESULT_OK, ok);
		// The second answer refuses publish_actions, so sharePhoto below asks once more; refused
		// again, the activity starts nothing further.
		answer(LOGIN, RESULT_OK, no);
		activity.sharePhoto("http://ref", 1, "http://img/1.png", "Look", "ns", "obj", "act");
		answer(LOGIN, RESULT_OK, no);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void job18_friendList() {
		login();
		serve("/me", "{'id':'1','first_name':'Ann','last_name':'Lee','gender':'female','email':'a@b.c',"
				+ "'friends':{'data':[{'name':'Bob','id':'2'}]}}");
		activity.getFriendList();
		await("Engine.setResult(1)");
		// The first three entries are the player's full name, gender and email; each friend then
		// follows as name##id##picture URL, with the URL built from the friend's id.
		assertArrayEquals(new String[] {"Ann Lee", "female", "a@b.c", "Bob##2##https://graph.facebook.com/2/picture"},
				activity.getFriendsArray());
		assertTrue(server.requests.get(0).contains("access_token=T1"));
	}

	@Test
	public void job19_likeButton() {
		// The margins 5 and 7 become the right and top margins, and the layout is aligned to its
		// parent's top right.
		activity.intailizeFbLikeButton(1, 5, 7, "mypage");
		LinearLayout fb = activity.findViewById(R.id.fblayout);
		assertTrue(fb.getChildAt(0) instanceof LikeView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fb.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(5, params.rightMargin);
		assertEquals(7, params.topMargin);
	}

	@Test
	public void job20_shareLinkAndPhotos() throws Exception {
		activity.ShareDialog("Play with me", "http://game.example/");
		Intent link = answer(SHARE, RESULT_OK, new Intent().putExtra("post_id", "P1"));
		assertEquals("http://game.example/", link.getStringExtra("link"));
		assertEquals("Play with me", link.getStringExtra("description"));
		// a photo waits for the publish permission, then is shared
		activity.sharePhoto("http://ref", 1, "http://img/1.png", "Look", "ns", "obj", "act");
		assertEquals(List.of("publish_actions"), asked(answer(LOGIN, RESULT_OK, ok)));
		Intent photo = answer(SHARE, RESULT_OK, new Intent());
		assertEquals("http://img/1.png", photo.getStringExtra("image_url"));
		assertEquals("http://ref", photo.getStringExtra("ref"));
		// A local file path instead of a URL makes the share carry a bitmap and the caption, with
		// no permission screen since publish_actions was just granted.
		activity.sharePhoto("http://ref", 2, photoFile(), "Look", "ns", "obj", "act");
		photo = answer(SHARE, RESULT_OK, new Intent());
		assertNotNull(photo.getParcelableExtra("bitmap"));
		assertEquals("Look", photo.getStringExtra("caption"));
	}

	@Test
	public void job21_gameRequests() {
		ArrayList<String> two = new ArrayList<>(List.of("7", "8"));
		// Type 0 filters to APP_NON_USERS and reports gameInvite; type 1 sets no filter and
		// reports gameRequestPlay; the overload with a recipient id sets to and reports
		// gameRequest. Each message carries the number of recipients returned, here 2, 2 and 1.
		activity.GameRequest("Join", "Invite", 0);
		Intent invite = answer(GAME, RESULT_OK, new Intent().putExtra("request", "R1").putStringArrayListExtra("to", two));
		assertEquals("APP_NON_USERS", invite.getStringExtra("filters"));
		activity.GameRequest("Play", "Again", 1);
		assertNull(answer(GAME, RESULT_OK, new Intent().putStringArrayListExtra("to", two)).getStringExtra("filters"));
		activity.GameRequest("Hi", "9", "Title");
		assertEquals("9", answer(GAME, RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<>(List.of("9"))))
				.getStringExtra("to"));
		assertEquals(List.of("Engine.gameInvite(2)", "Engine.gameRequestPlay(2)", "Engine.gameRequest(1)"), unity);
	}

	@Test
	public void job22_readAndDeleteRequests() {
		login();
		serve("/me/apprequests", "{'data':[{'id':'R1','message':'hi','from':{'name':'Bob','id':'2'},"
				+ "'application':{'name':'G','id':'A'},'to':{'id':'1'}}]}");
		serve("/R1", "{'success':true}");
		activity.readAllRequest();
		await("Engine.requestDetails(done)");
		// Each request is flattened to sender id##sender name##request id##message.
		assertArrayEquals(new String[] {"2##Bob##R1##hi"}, activity.getRequestArray());
		activity.deleteRequest("R1");
		await("Engine.requestDeleted(R1)");
		// The delete is the second server request, after the apprequests read, and carries the
		// token as a query parameter.
		assertTrue(server.requests.get(1).startsWith("DELETE /R1?access_token=T1"));
	}

	@Test
	public void job23_postAndReadScores() {
		login();
		serve("/me/scores", "{'success':true}");
		serve("/A1/scores", "{'data':[{'user':{'name':'Bob','id':'2'},'score':7,'application':{'id':'A1'}}]}");
		activity.postScore("42");
		await("Engine.ScorePosted(done)");
		assertTrue(server.requests.get(0).startsWith("POST /me/scores"));
		assertTrue(server.requests.get(0).contains("score=42"));
		// reading scores first asks for user_games_activity, then runs
		activity.readScoreFromFB("A1");
		assertEquals(List.of("user_games_activity"), asked(answer(LOGIN, RESULT_OK, ok)));
		await("Engine.ScoreDetails(done)");
		// Each score is flattened to user id##score##name##picture URL.
		assertArrayEquals(new String[] {"2##7##Bob##https://graph.facebook.com/2/picture"}, activity.getScoreArray());
	}

	@Test
	public void job24_photoUploadThenFeedPost() throws Exception {
		if (plainHttps == null) {
			// graph.facebook.com and www.facebook.com lead to the test server; other hosts keep https
			plainHttps = new URL("https://localhost/");
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					// Only hosts ending in facebook.com are rerouted, keeping the path and query
					// from getFile(). Other https URLs are rebuilt against plainHttps, which was
					// created before the factory existed and so keeps the default https handler
					// instead of coming back here.
					return url.getHost().endsWith("facebook.com") ? new URL(server.url(url.getFile())).openConnection()
							: new URL(plainHttps, url.toString()).openConnection();
				}
			});
		}
		login();
		serve("/me/photos", "{'id':'9'}");
		serve("/photo.php", "photo page");
		serve("/9", "{'source':'http://img/9.jpg'}");
		serve("/me/feed", "{'id':'F1'}");
		// The upload runs as a chain: a multipart POST of the unpublished photo, a GET of
		// photo.php for the new id 9, a GET of /9 for its source, then a feed post with that
		// source as picture.
		activity.sendMultipartPost(photoFile(), "Hi", "Title", "Cap", "Desc", "http://r");
		await("Engine.shareCallback(Hi)");
		assertTrue(server.requests.get(0).startsWith("POST /me/photos?access_token=T1&published=false&no_story=false --*****"));
		assertTrue(server.requests.get(1).startsWith("GET /photo.php?fbid=9"));
		// Index 3 skips the /9 lookup at index 2.
		String feed = server.requests.get(3);
		assertTrue(feed.startsWith("POST /me/feed"));
		assertTrue(feed.contains("picture=http%3A%2F%2Fimg%2F9.jpg"));
		assertTrue(feed.contains("link=http%3A%2F%2Fr"));
	}

	@Test
	public void job25_pendingActionSurvivesRecreation() {
		login();
		activity.readScoreFromFB("A1");
		// The request code of the pending permission screen is kept, so the recreated activity can
		// be answered with it.
		int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		MainPanelActivity again = controller.recreate().get();
		// A cancelled result on the new instance must still find the pending score read, so it
		// survives recreation and the permission dialog below is shown.
		shadowOf(again).callOnActivityResult(code, RESULT_CANCELED, null);
		assertEquals("Unable to perform selected action because permissions were not granted.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void withoutLoginNothingIsRead() {
		activity.loginNow();
		// A cancelled login leaves no session and shows no dialog.
		answer(LOGIN, RESULT_CANCELED, null);
		assertFalse(activity.isConnectedFacebook());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.getFriendList();
		activity.readAllRequest();
		activity.readScoreFromFB("A1");
		// Idling runs anything posted; without a session no Graph request, Unity message or
		// permission screen may follow.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests.isEmpty());
		assertTrue(unity.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void erroredAndEmptyGraphAnswers() {
		login();
		// Error bodies: the friend list reports setResult(0); deleting R1 reports object not found
		// with the message; success false reports an empty id; R3, for which nothing is served,
		// reports null.
		serve("/me", "{'error':{'message':'bad token'}}");
		serve("/R1", "{'error':{'message':'gone'}}");
		serve("/R2", "{'success':false}");
		serve("/me/scores", "{'success':false}");
		activity.getFriendList();
		await("Engine.setResult(0)");
		activity.deleteRequest("R1");
		await("Engine.requestDeleted(object not found:gone)");
		activity.deleteRequest("R2");
		await("Engine.requestDeleted()");
		activity.deleteRequest("R3");
		await("Engine.requestDeleted(null)");
		activity.postScore("1");
		await("Engine.ScorePosted(not done)");
		activity.readAllRequest();
		await("Engine.requestDetails(null)");
		// Failed reads leave the arrays null rather than empty.
		assertNull(activity.getFriendsArray());
		assertNull(activity.getRequestArray());
	}

	@Test
	public void answersWithoutDataKeepTheirShape() {
		login();
		// Without gender and email the friend array still keeps three leading slots, two of them
		// null, and no friend entries; an empty data list gives a zero-length request array, where
		// a failed read gives null.
		serve("/me", "{'id':'1','first_name':'Ann','last_name':'Lee','friends':{'data':[]}}");
		serve("/me/apprequests", "{'data':[],'paging':{'cursors':{'after':'a','before':'b'}}}");
		activity.getFriendList();
		await("Engine.setResult(1)");
		assertArrayEquals(new String[] {"Ann Lee", null, null}, activity.getFriendsArray());
		activity.readAllRequest();
		await("Engine.requestDetails(done)");
		assertEquals(0, activity.getRequestArray().length);
	}
}
